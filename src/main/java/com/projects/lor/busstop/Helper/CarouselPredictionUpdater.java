/*
 * Renders a StopPrediction into a container view as a row of themed bubbles, one per branch entry,
 * each listing up to a configured number of arrival times. update clears the container, then walks
 * the prediction's branch iterator, inflating a title-and-subtitle layout for each entry and
 * advancing the theme after each bubble. When the iterator yields no entries, a single "No
 * predictions found" text view is added instead. A null argument leaves the container untouched.
 */
package com.projects.lor.busstop.Helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.projects.lor.busstop.Data.StopPrediction;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This will add a prediction bubble for all branches, each showing up to MAX_PREDICTIONS_PER_ROUTE predictions
 * </p>
 */
public class CarouselPredictionUpdater implements Updater
{
    /**
     * Must be a ViewGroup at runtime, because update casts it to clear and append bubbles.
     */
    private View predictionsContainer;
    Activity activity;


    /**
     * Cap on time lines per bubble. A cap of 0 gives empty subtitles because the loop breaks
     * before adding a line, while a negative cap never matches count, so every prediction is
     * shown.
     */
    private final int MAX_PREDICTIONS_PER_ROUTE;
    public CarouselPredictionUpdater(View predictionsContainer, Activity activity, int numPredictions)
    {
        this.predictionsContainer = predictionsContainer;
        this.activity = activity;
        MAX_PREDICTIONS_PER_ROUTE = numPredictions;
    }

    /**
     * Defaults the cap to 3 predictions per bubble.
     */
    public CarouselPredictionUpdater(View predictionsContainer, Activity activity)
    {
        this.predictionsContainer = predictionsContainer;
        this.activity = activity;
        MAX_PREDICTIONS_PER_ROUTE = 3;
    }

    @Override
    public void update(Object stopObj)
    {
        // Any argument other than a StopPrediction or null throws ClassCastException here.
        StopPrediction stopPrediction = (StopPrediction)stopObj;
        if (stopPrediction != null) {
            // The theme restarts at THEME2 on every update, so the first bubble always gets the
            // same look.
            ViewUtilities.Theme theme = ViewUtilities.Theme.THEME2;
            boolean hasPredictions = false;
            int count;
            ((ViewGroup) predictionsContainer).removeAllViews();
            for (Iterator<Map.Entry<String, List<StopPrediction.Prediction>>> iterator = stopPrediction.getBranchIterator();
                 iterator.hasNext(); )
            {
                // Reset for each branch so that the cap applies to each bubble separately.
                count = 0;
                Map.Entry<String, List<StopPrediction.Prediction>> entry = iterator.next();

                String name = entry.getKey();
                List<StopPrediction.Prediction> predictionsForStop = entry.getValue();

                // Inflated with attachToRoot false so it gets layout params from the container but
                // is only added after its text is filled.
                View titleContainer = LayoutInflater.from(activity).inflate(R.layout.text_and_subtitle, (ViewGroup) predictionsContainer, false);
                // The first prediction's branch replaces the map key as the title. An empty list
                // keeps the key.
                if (predictionsForStop.size() != 0) {
                    name = predictionsForStop.get(0).getBranch();
                }

                // The boolean passed to setTextAndBg is true only when the stop has four or more
                // directions.
                if (stopPrediction.getNumDirections() >= 4) {
                    ViewUtilities.setTextAndBg(titleContainer,name, theme, true);
                } else {
                    ViewUtilities.setTextAndBg(titleContainer,name, theme, false);
                }

                TextView subtitles = (TextView)titleContainer.findViewById(R.id.subtitle_field);

                // Example: with a cap of 3 and five predictions, times 1 to 3 are appended, each
                // followed by a newline, and the loop breaks when count reaches 3.
                String subtitleString = "";
                for (StopPrediction.Prediction prediction : predictionsForStop){

                    if (count == MAX_PREDICTIONS_PER_ROUTE){
                        break;
                    }
                    count++;
                    subtitleString += prediction.getTimeString() + "\n";
                }
                subtitles.setText(subtitleString);
                // Made visible even when the string is empty.
                subtitles.setVisibility(View.VISIBLE);
                ((ViewGroup)predictionsContainer).addView(titleContainer);
                // Neighbouring bubbles get successive themes.
                theme = theme.getNextTheme();
                // Set for every entry, including one with an empty list, so the placeholder
                // appears only when there are no branch entries at all.
                hasPredictions = true;
            }

            if (!hasPredictions){
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.theme_text_view, (ViewGroup)predictionsContainer, false);
                tv.setText("No predictions found");
                ((ViewGroup)predictionsContainer).addView(tv);
            }
        }
    }
}
