/*
 * Static helpers that fill Android views for bus stops and wire their click handlers. They map a
 * Theme to a background drawable and a text colour, and set titles, icons and subtitle colours.
 * They also hook up favourites, notifications, SMS and opening a stop's detail screen.
 * makeStopView binds a stop to its view and, using a caller-owned set of stop ids, either starts
 * an asynchronous prediction request through MakeAPICallTask or redraws the prediction already on
 * the StopInfo. Every helper finds children by fixed resource ids, so the passed view must come
 * from a layout that contains those ids.
 */
package com.projects.lor.busstop.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.lor.busstop.Activities.StopDetailActivity;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;
import com.projects.lor.busstop.Tasks.SMSSender;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

public class ViewUtilities {

    /**
     * Colour schemes for stop and route views; the declaration order matters because getNextTheme
     * steps by ordinal.
     */
    public enum Theme {
        THEME1,
        THEME2,
        THEME3,
        THEME_NONE;

        /**
         * Jump to next theme, skipping THEME1 and THEME_NONE
         */
        public Theme getNextTheme() {
            // Steps one ordinal forward with wrap-around and recurses past the skipped values, so
            // only THEME2 and THEME3 are ever returned. THEME1 gives THEME2 and THEME2 gives
            // THEME3. THEME3 moves to THEME_NONE, then THEME1, then lands on THEME2. The recursion
            // always ends because THEME2 is at most three steps from any value.
            Theme[] allThemes = Theme.values();
            Theme nextTheme = allThemes[(this.ordinal() + 1) % allThemes.length];
            if(nextTheme.equals(THEME_NONE) || nextTheme.equals(THEME1)) {
                return nextTheme.getNextTheme();
            }
            return nextTheme;
        }
    }

    /**
     * Static map keyed by Activity instance and shared by every caller in the process; an entry
     * stays until some code removes it.
     */
    public static HashMap<Activity, List<Timer>> timerMap = new HashMap<Activity, List<Timer>>();

    /**
     * A null theme makes the switch throw NullPointerException. The default branch is reached only
     * by a constant that has no case, and then null is returned.
     */
    public static Drawable getBgFromTheme(Context context, Theme theme) {
        Drawable drawable = null;
        switch(theme) {
            case THEME1:
                drawable = context.getResources().getDrawable(R.drawable.stop_title_bg);
                break;
            case THEME2:
                drawable = context.getResources().getDrawable(R.drawable.route_times_bg);
                break;
            case THEME3:
                drawable = context.getResources().getDrawable(R.drawable.theme3_bg);
                break;
            case THEME_NONE:
                drawable = context.getResources().getDrawable(R.drawable.theme_none_bg);
                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Unlike getBgFromTheme, an unmatched theme falls back to black here instead of yielding
     * nothing.
     */
    public static int getTextColorFromTheme(Context context, Theme theme) {
        int color;
        switch(theme) {
            case THEME1:
                color = context.getResources().getColor(R.color.theme1_txt);
                break;
            case THEME2:
                color = context.getResources().getColor(R.color.theme2_txt);
                break;
            case THEME3:
                color = context.getResources().getColor(R.color.theme2_back);
                break;
            case THEME_NONE:
                color = context.getResources().getColor(R.color.theme_none_txt);
                break;
            default:
                color = context.getResources().getColor(android.R.color.black);
                break;
        }
        return color;
    }

    /**
     * Set the title text of the view
     */
    public static void setTextAndBg(View view, String text, Theme theme, boolean smallerFont) {
        // The view must contain title_field and subtitle_field. Both texts get the same theme
        // colour and the whole view gets the theme background.
        TextView titleField = (TextView) view.findViewById(R.id.title_field);
        titleField.setText(text);
        titleField.setTextColor(getTextColorFromTheme(view.getContext(), theme));
        // setTextSize(float) uses scaled-pixel units. When smallerFont is false the current size
        // is left as it is, not restored to a default.
        if(smallerFont)
            titleField.setTextSize(20.0f);

        Drawable routeStopHeaderBg = getBgFromTheme(view.getContext(), theme);
        view.setBackground(routeStopHeaderBg);

        TextView subtitle = (TextView) view.findViewById(R.id.subtitle_field);
        subtitle.setTextColor(getTextColorFromTheme(view.getContext(), theme));
    }

    /**
     * Set the title text and icon
     */
    public static void setTextAndIcon(View view, String text, Drawable icon) {
        // Only the title and icon change; colours and background keep whatever the view already
        // had, unlike the themed overload below.
        TextView titleField = (TextView) view.findViewById(R.id.title_field);
        ImageView iconField = (ImageView) view.findViewById(R.id.icon_field);

        titleField.setText(text);
        iconField.setImageDrawable(icon);
    }

    /**
     * Set the text, images, and backgrounds with the given theme
     */
    public static void setTextAndIcon(View view, String text, Drawable icon, Theme theme) {
        // Same theming as setTextAndBg but with no font-size option, and the layout must also
        // contain icon_field.
        TextView titleField = (TextView) view.findViewById(R.id.title_field);
        ImageView iconField = (ImageView) view.findViewById(R.id.icon_field);
        titleField.setText(text);
        titleField.setTextColor(getTextColorFromTheme(view.getContext(), theme));
        iconField.setImageDrawable(icon);

        Drawable routeSelectBg = getBgFromTheme(view.getContext(), theme);
        view.setBackground(routeSelectBg);

        TextView subtitle = (TextView) view.findViewById(R.id.subtitle_field);
        subtitle.setTextColor(getTextColorFromTheme(view.getContext(), theme));
    }

    /**
     * Show correct favourite drawable and add the onclick function
     */
    public static void setFavouriteButton(View favouriteButtonView,
                                           Context activity,
                                           StopInfo stopInfo) {
        // set favourite marker if needed
        UserDataSource dataSource = new UserDataSource(activity);
        // The data source is opened only for the favourite lookup and closed after the listener is
        // attached. The icon shows the state read at bind time, and the UserDataSource listener is
        // handed the same button view.
        dataSource.open();
        if(dataSource.isFavourite(stopInfo.getParcelableMiniStopInfo())) {
            ((ImageView) favouriteButtonView.findViewById(R.id.favourite_button_image)).setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.is_favourite));
        } else {
            ((ImageView) favouriteButtonView.findViewById(R.id.favourite_button_image)).setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.isnt_favourite));
        }
        favouriteButtonView.findViewById(R.id.favourite_button_on_click).setOnClickListener(
                UserDataSource.getFavouriteOnClickListener(stopInfo, favouriteButtonView, activity));
        dataSource.close();
    }

    /**
     * Does more than view utilities (map stop to view)
     */
    public static void makeStopView(View stopView,
                                               StopInfo stopInfo,
                                               HashSet<Integer> contained,
                                               Activity activity){

        // set direction text
        TextView directionTextView = (TextView) stopView.findViewById(R.id.direction_text);
        directionTextView.setText(stopInfo.getDirection().toString());

        // set stop field
        TextView titleTextView = (TextView) stopView.findViewById(R.id.stop_text_container);
        titleTextView.setText(stopInfo.getTitle());

        // fill in predictions
        View predictionsContainer = stopView.findViewById(R.id.predictions_container);
        // The caller-owned set records the stop ids that already had a request started. The first
        // bind of a stop fetches, and later binds of the same id reuse whatever
        // stopInfo.getStopPrediction() holds.
        if (!contained.contains(stopInfo.getId())) {
            // The request goes to the prediction command with the agency parameter and the stop id
            // as decimal text.
            RequestBuilder builder = new RequestBuilder(MakeAPICallTask.Command.prediction).addParam("a", "ttc")
                    .addParam("stopId", Integer.toString(stopInfo.getId()));
            new MakeAPICallTask().execute(new GetPredictionByIdOrTagStrategy(builder, stopInfo,
                    new CarouselPredictionUpdater(predictionsContainer,activity),
                    new ErrorPrinter(activity)));
            // The id is marked as soon as the request starts, not when it completes, so a rebind
            // while the request is pending takes the else branch.
            contained.add(stopInfo.getId());
        } else {
            new CarouselPredictionUpdater(predictionsContainer, activity).update(stopInfo.getStopPrediction());
        }
    }

    /**
     * Does more than view utilities (map stop to view) - set max number of predictions
     */
    public static void makeStopView(View stopView,
                                     StopInfo stopInfo,
                                     HashSet<Integer> contained,
                                     Activity activity,
                                     int numPredictions){

        // set direction text
        TextView directionTextView = (TextView) stopView.findViewById(R.id.direction_text);
        directionTextView.setText(stopInfo.getDirection().toString());

        // set stop field
        TextView titleTextView = (TextView) stopView.findViewById(R.id.stop_text_container);
        titleTextView.setText(stopInfo.getTitle());

        // fill in predictions
        View predictionsContainer = stopView.findViewById(R.id.predictions_container);
        // Same flow as the overload above. numPredictions is passed to CarouselPredictionUpdater
        // on both branches to limit how many predictions it shows.
        if (!contained.contains(stopInfo.getId())) {
            RequestBuilder builder = new RequestBuilder(MakeAPICallTask.Command.prediction).addParam("a", "ttc")
                    .addParam("stopId", Integer.toString(stopInfo.getId()));
            new MakeAPICallTask().execute(new GetPredictionByIdOrTagStrategy(builder, stopInfo,
                    new CarouselPredictionUpdater(predictionsContainer,activity, numPredictions),
                    new ErrorPrinter(activity)));
            contained.add(stopInfo.getId());
        } else {
            new CarouselPredictionUpdater(predictionsContainer, activity, numPredictions).update(stopInfo.getStopPrediction());
        }
    }

    /**
     * Entire carousel item becomes clickable which will take you to the arrival times page for that stop.
     */
    public static void makeCarouselOnclick(View carouselItemView, final Context context, final MiniStopInfo stopInfo) {
        // The listener is set on the carousel_item_on_click child. The stop travels under the
        // "stop" extra key, the same key NotificationService uses in its intent to
        // StopDetailActivity.
        carouselItemView.findViewById(R.id.carousel_item_on_click).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // context and stopInfo are final so the anonymous listener can capture
                        // them; they are read only when the click happens.
                        Intent intent = new Intent(context, StopDetailActivity.class);
                        intent.putExtra("stop", stopInfo);
                        context.startActivity(intent);
                    }
                }
        );
    }

    /**
     * Set up the favourite, notification and SMS buttons of a stop view
     */
    public static void makeButtons(View stopView, final Context activity, final StopInfo stopInfo) {
        // Favourites button
        View favouritesButtonView = stopView.findViewById(R.id.favourite_button_container);
        // setFavouriteButton opens and closes its own data source for the favourite state.
        setFavouriteButton(favouritesButtonView, activity, stopInfo);

        // Notifications button
        View notificationButtonView = stopView.findViewById(R.id.notification_button_container);
        // The notify listener comes from UserDataSource and receives the notification button view
        // along with the stop.
        notificationButtonView.findViewById(R.id.notification_button_on_click).setOnClickListener(
                UserDataSource.getNotifyOnClickListener(stopInfo, notificationButtonView, activity));

        // SMS button
        View smsButtonView = stopView.findViewById(R.id.sms_button_container);
        smsButtonView.findViewById(R.id.sms_button_on_click).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SMS carries the stop id as plain decimal text and is sent before the
                        // history entry is written. Each click opens and closes a fresh data
                        // source for that write.
                        SMSSender.sendSMSToTTC(Integer.toString(stopInfo.getId()), activity.getApplicationContext());
                        UserDataSource dataSource = new UserDataSource(activity);
                        dataSource.open();
                        dataSource.addSMSHistory(stopInfo.getParcelableMiniStopInfo());
                        dataSource.close();
                    }
                }
        );
    }

    /**
     * Set text on a theme button
     * @param button the button
     * @param buttonText the text
     * @param onClickListener what to do when you click that button
     */
    public static void setThemeButton(View button, String buttonText, View.OnClickListener onClickListener) {
        TextView tv = (TextView) button.findViewById(R.id.button_text);
        // A view without button_text gets neither text nor the click listener, so tapping it does
        // nothing.
        if(null != tv) {
            tv.setText(buttonText);
            button.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hide keyboard on activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // Nothing is hidden when no view has focus, because the window token comes from the
        // focused view; flag 0 asks for no special hide behaviour.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }
}
