package com.projects.lor.busstop.Controls;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.projects.lor.busstop.Adapters.PredictionPagerAdapter;
import com.projects.lor.busstop.Data.RouteWithPredictions;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.GetPredictionByIdOrTagStrategy;
import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 *     The CarouselControl encapsulates the logic of the ViewPager. It uses OnPageChangeListener
 *     to determine which page the user is on and sets up the indicators.
 * </p>
 */
public class CarouselControl {
    /**
     * Ids of stops whose predictions have been requested. The adapter is built with this same set,
     * and it is emptied every time setStopsAndUpdate is called.
     */
    private HashSet<Integer> cache;
    private ArrayList<StopInfo> stops; // These are the stops that will be shown
    private Activity activity;
    private ViewPager pager;
    private PredictionPagerAdapter adapter;
    private LinearLayout pagePositionIndicator;
    private ArrayList<View> pageNumbers;
    private Updater updater;
    /**
     * Number of preload results received since setStopsAndUpdate last ran. PreloadUpdater reads it
     * to decide when to push regrouped routes to the updater.
     */
    private int count = 0;
    /**
     * Index of the indicator that is currently drawn filled, so it can be emptied when another
     * page is selected.
     */
    private int currentPage = 0;

    public void setUpdater(Updater updater) {
        this.updater = updater;
    }

    public CarouselControl(Activity activity) {
        this.activity = activity;
        instantiateMembers();
    }

    /**
     * Sets up all the needed components of the Carousel Pager.
     */
    private void instantiateMembers() {
        cache = new HashSet<>();
        pager = (ViewPager) activity.findViewById(R.id.carousel_pager);
        pager.setOnPageChangeListener(pageChangeListener);
        pagePositionIndicator = (LinearLayout) activity.findViewById(R.id.pager_position_holder);
        adapter = new PredictionPagerAdapter(activity, pager, cache);
        pager.setAdapter(adapter);
        pageNumbers = new ArrayList<>();
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Sets the page of the ViewPager to the page containing the stopInfo given.
     * @param stop The stopInfo to be featured on the Carousel Pager.
     */
    public void setPagerToStop(StopInfo stop) {
        int index = adapter.getStopInfoIndex(stop);
        if (index != -1)
            pager.setCurrentItem(index, true);
        else
            Log.d("CAROUSEL CONTROL", "index is -1 for chosen stop!");
    }

    /**
     * Replaces the shown stops, moves the favourites to the front, starts loading predictions
     * for every stop and rebuilds the page indicators.
     * @param stops The stops that might have been updated (i.e. new predictions).
     */
    public void setStopsAndUpdate(ArrayList<StopInfo> stops) {
        // Order matters here. Favourites are moved before preloading, so each PreloadUpdater index
        // matches the position the adapter gets. The indicators are rebuilt before the current
        // page is marked, because marking indexes pageNumbers.
        pager.setPageTransformer(true, new CarouselPagerTransformer());
        this.stops = stops;
        count = 0;
        clearCache();
        bringFavouritesToFront();
        preloadAllStops();
        adapter.setStopsAndUpdate(this.stops);
        setUpPageIndictor();
        setUpCurrentPage();
    }

    // Sets up page numbers and other indicators according to how many routes are given.
    private void setUpPageIndictor() {
        pageNumbers.clear();
        // Both the list and the container are cleared, so there is exactly one indicator per stop.
        // No stops means no indicators.
        pagePositionIndicator.removeAllViews();
        for (int i = 0; i < stops.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.small_circle, pagePositionIndicator, false);
            view.setBackground(activity.getResources().getDrawable(R.drawable.blue_circle_empty));
            pageNumbers.add(view);
            pagePositionIndicator.addView(view);
        }
    }

    /**
     * This page change listener updates the page indicator whenever a new page is selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            setUpCurrentPage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    private void setUpCurrentPage() {
        if (pageNumbers.size() != 0) {
            // The previous page index may lie beyond a shorter, newly rebuilt list, so it is
            // checked before use.
            if (currentPage < pageNumbers.size() && pageNumbers.get(currentPage) != null) {
                pageNumbers.get(currentPage).setBackground(activity.getResources().getDrawable(R.drawable.blue_circle_empty));
            }
            // This assumes the pager's current item is a valid index into pageNumbers.
            pageNumbers.get(pager.getCurrentItem()).setBackground(activity.getResources().getDrawable(R.drawable.blue_circle_filled));
            currentPage = pager.getCurrentItem();
        }
    }

    // Removes all the favourites, puts them at the start of the list, and adds rest based on
    // whatever sort they were already preset.
    private void bringFavouritesToFront() {
        // Favourites keep their relative order, and so do the rest. For example [A, B*, C, D*]
        // becomes [B, D, A, C].
        ArrayList<StopInfo> favourites = new ArrayList<>();
        // Grab favourite stops from stored data and put them at the front.
        UserDataSource dataSource = new UserDataSource(activity);
        dataSource.open();
        // This removes the favourites from the list passed to setStopsAndUpdate itself.
        // Afterwards, stops points to a new list.
        Iterator<StopInfo> iterator = stops.iterator();
        while (iterator.hasNext()) {
            StopInfo stop = iterator.next();
            if (dataSource.isFavourite(stop.getParcelableMiniStopInfo())) {
                // Removing through the iterator is what allows the list to be changed while it is
                // being looped over.
                iterator.remove();
                favourites.add(stop);
            }
        }
        dataSource.close();
        favourites.addAll(stops);
        stops = favourites;
    }

    // This goes through the current list, marks each stop in the cache and makes an api call
    // for its predictions, so the pages are filled in ahead of the user reaching them.
    private void preloadAllStops() {
        // One request is sent per stop. Each callback carries the position i that the stop has in
        // the list given to the adapter.
        for (int i = 0; i < stops.size(); i++) {
            StopInfo stop = stops.get(i);
            // The stop is marked in the cache before its request is sent.
            cache.add(stop.getId());
            RequestBuilder predictionBuilder = new RequestBuilder(MakeAPICallTask.Command.prediction)
                    .addParam("a", "ttc")
                    .addParam("stopId", Integer.toString(stop.getId()));
            new MakeAPICallTask().execute(new GetPredictionByIdOrTagStrategy(predictionBuilder, stop, new PreloadUpdater(i, stop.getId()), new ErrorPrinter(activity)));
        }
    }

    /**
     * Callback for a single stop's preload request. It refreshes nearby pages and periodically
     * regroups all stops into routes.
     */
    private class PreloadUpdater implements Updater {
        private int index;

        public PreloadUpdater(int index, int stopId) {
            this.index = index;
        }

        @Override
        public void update(Object result) {
            count++;
            // Within one page either side means the pages a ViewPager keeps built by default.
            if (Math.abs(pager.getCurrentItem() - index) <= 1) // Only refresh when the loaded page is next to the current one.
                adapter.notifyDataSetChanged();
            // The regrouped routes are pushed on every second result and once count reaches the
            // number of stops. With 5 stops, that is after results 2, 4 and 5.
            if (count % 2 == 0 || count == stops.size()) {
                if (updater != null) {
                    // The whole list is regrouped. Stops whose prediction is still null are left
                    // out by listFromStopInfos.
                    updater.update(RouteWithPredictions.listFromStopInfos(CarouselControl.this.stops));
                }
            }
        }
    }
}
