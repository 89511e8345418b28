/*
 * Builds a screen with a skip button, a vertical list of recent apps and a horizontal list of
 * trending apps, both read from AppRepository when createView runs. Each list has its own adapter
 * and holder, sized from the screen width. Tapping a row starts AppUtils.DownloadTask for that app
 * and records the download with AppUtils.recordDownload. The skip button forwards to the
 * SkipListener, which is read at click time, so setListener may be called before or after
 * createView.
 */
package com.jallevio.moreapp.skip;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallevio.moreapp.R;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.model.AppItem;
import com.jallevio.moreapp.skip.listener.SkipListener;
import com.jallevio.moreapp.utils.AppUtils;

import java.util.ArrayList;

public class SkipScreen {

    /**
     * Display width in pixels, captured in createView.
     */
    int skipWidth;
    Activity activity;
    TextView skipButton;
    RecyclerView recentRecycler;
    RecyclerView trendingRecycler;
    AppRepository repository;
    ArrayList<AppItem> recentItems;
    ArrayList<AppItem> trendingItems;
    private SkipListener listener;

    /**
     * With a null listener the skip tap does nothing.
     */
    private void setupSkipClick() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkip();
                }
            }
        });
    }

    /**
     * Inflates with no parent, so whoever adds the returned view sets its layout parameters. The
     * repository lists are copied into recentItems and trendingItems, and those same list objects
     * are handed to the adapters.
     */
    public View createView(AppCompatActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View skipView = inflater.inflate(R.layout.skip_05_design, null, false);
        skipWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        skipButton = (TextView) skipView.findViewById(R.id.txtSkip);
        trendingRecycler = (RecyclerView) skipView.findViewById(R.id.recyclerView_Trending);
        recentRecycler = (RecyclerView) skipView.findViewById(R.id.recyclerView_Recent1);
        repository = new AppRepository(activity);
        recentItems = new ArrayList<>();
        trendingItems = new ArrayList<>();
        recentItems.addAll(repository.getRecentApps());
        trendingItems.addAll(repository.getTrendingApps());
        // Recent apps scroll vertically and trending apps scroll horizontally; neither list
        // reverses its order.
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recentRecycler.setLayoutManager(recentLayoutManager);
        RecentAdapter recentAdapter = new RecentAdapter(recentItems, activity);
        recentRecycler.setAdapter(recentAdapter);
        LinearLayoutManager trendingLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        trendingRecycler.setLayoutManager(trendingLayoutManager);
        TrendingAdapter trendingAdapter = new TrendingAdapter(trendingItems, activity);
        trendingRecycler.setAdapter(trendingAdapter);
        setupSkipClick();
        return skipView;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public SkipScreen setListener(SkipListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows recent apps with name, description, download count, icons and a poster. The
     * constructor casts its context to Activity to read the display width, so any other Context
     * throws ClassCastException.
     */
    public class RecentAdapter extends RecyclerView.Adapter {
        ArrayList<AppItem> items;
        Context context;
        int screenWidth;

        public RecentAdapter(ArrayList<AppItem> items, Context context) {
            this.items = items;
            this.context = context;
            this.screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }


        /**
         * Sizes the star and play icons from the screen width, using the outer activity's density.
         * Every branch from density 1.0 up sets the same values: star height 3% of width, play
         * height 5%, and 1% top and bottom margins on the play icon. On a 1080px screen that is
         * 32px, 54px and 10px. Below density 1.0 it returns early, and both icons keep their
         * inflated parameters.
         */
        private void applyLayoutParams(final ImageView starIcon, ImageView playIcon) {
            double density = activity.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams Starparam;
            if (density >= 4.0) {
                Log.e("D ", "xxxhdpi");
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 3 / 100);
                Starparam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                starIcon.setLayoutParams(Starparam);
                // Starparam is reassigned here to the play icon's parameters, which the shared
                // code after the branches finishes and applies.
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 5 / 100);

            } else if (density >= 3.0 && density < 4.0) {
                Log.e("D ", "xxhdpi");
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 3 / 100);
                Starparam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                starIcon.setLayoutParams(Starparam);
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 5 / 100);
            } else if (density >= 2.0) {
                Log.e("D ", "xhdpi");
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 3 / 100);
                Starparam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                starIcon.setLayoutParams(Starparam);
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 5 / 100);
            } else if (density >= 1.5 && density < 2.0) {
                Log.e("D ", "hdpi");
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 3 / 100);
                Starparam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                starIcon.setLayoutParams(Starparam);
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 5 / 100);
            } else if (density >= 1.0 && density < 1.5) {
                Log.e("D ", "mdpi");
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 3 / 100);
                Starparam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                starIcon.setLayoutParams(Starparam);
                Starparam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 5 / 100);
            } else {
                return;
            }
            Starparam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            Starparam.topMargin = screenWidth / 100;
            Starparam.bottomMargin = screenWidth / 100;
            playIcon.setLayoutParams(Starparam);
            starIcon.setAdjustViewBounds(true);
            playIcon.setAdjustViewBounds(true);
        }

        /**
         * Reads the list live, so it reflects changes to the shared recentItems list once the
         * adapter is notified.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecent(((RecentHolder) holder), position);
        }

        /**
         * Reached from onViewRecycled below; clearing the animation keeps a reused row from
         * carrying a previous row's animation.
         */
        public void recycleHolder(RecentHolder holder) {
            // super.onViewRecycled calls the base version, so this does not loop back into the override
            // of onViewRecycled below.
            super.onViewRecycled(holder);
            holder.itemView.clearAnimation();
        }

        /**
         * Any exception during binding is caught and printed, so a row can be left partly bound
         * instead of crashing the list.
         */
        public void bindRecent(RecentHolder holder, final int position) {
            try {
                // Marquee scrolling only runs on a selected TextView, so setSelected(true) is what
                // starts the description scrolling.
                holder.shortDescText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.shortDescText.setSelected(true);
                // Both icons are decoded from assets on every bind, not once per holder.
                holder.starIcon.setImageBitmap(AppUtils.loadAssetBitmap(context, "d5/star.webp"));
                holder.playIcon.setImageBitmap(AppUtils.loadAssetBitmap(context, "d5/play.webp"));
                // An empty or null thumbnail falls back to the poster, and both are paths appended
                // to IMAGE_BASE_URL.
                if (TextUtils.isEmpty(items.get(position).getThumbnailUrl())) {
                    // Both paths use ad1 as placeholder and error drawable, so a slow or failed
                    // load shows ad1.
                    Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL + items.get(position).getFallbackIconUrl()).apply(new RequestOptions().placeholder(R.drawable.ad1).error(R.drawable.ad1)).into(holder.posterImage);
                } else {
                    Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL + items.get(position).getThumbnailUrl()).apply(new RequestOptions().placeholder(R.drawable.ad1).error(R.drawable.ad1)).into(holder.posterImage);
                }
                holder.appName.setText(items.get(position).getAppName());
                holder.shortDescText.setText(items.get(position).getShortDescription());
                // A count of 5000 shows as "5000+ Downloads".
                holder.downloadsText.setText(items.get(position).getDownloadCount() + "+ Downloads");
                // The listener looks up the item in items by the position captured at bind time.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AppUtils.DownloadTask(items.get(position).getDownloadUrl(), items.get(position).getPackageName(), context).execute();
                        AppUtils.recordDownload(context, items.get(position).getPackageName());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflating against the parent without attaching gives the row RecyclerView layout
         * parameters; the holder constructor then replaces the container's parameters.
         */
        public RecentHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.skip_d05_adapter, viewGroup, false);
            return new RecentHolder(view);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleHolder((RecentHolder) holder);
        }

        public class RecentHolder extends RecyclerView.ViewHolder {
            ImageView starIcon;
            ImageView playIcon;
            ImageView posterImage;
            TextView appName;
            TextView downloadsText;
            TextView shortDescText;
            LinearLayout container;

            /**
             * Layout work happens once per holder here, not on each bind: icon sizes come from
             * applyLayoutParams, and the container gets full width with 1% side margins, 10px on a
             * 1080px screen.
             */
            public RecentHolder(View itemView) {
                super(itemView);
                this.starIcon = (ImageView) itemView.findViewById(R.id.ImgStarts);
                this.playIcon = (ImageView) itemView.findViewById(R.id.ImgPlay);
                this.posterImage = (ImageView) itemView.findViewById(R.id.ImgPopularTheme);
                this.appName = (TextView) itemView.findViewById(R.id.txtAppName);
                this.downloadsText = (TextView) itemView.findViewById(R.id.txtDownloads);
                this.shortDescText = (TextView) itemView.findViewById(R.id.txtShortDesc);
                this.container = (LinearLayout) itemView.findViewById(R.id.LL_Main);

                applyLayoutParams(starIcon, playIcon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = screenWidth / 100;
                lp.rightMargin = screenWidth / 100;
                container.setLayoutParams(lp);

            }
        }

    }

    /**
     * Shows trending apps as thumbnails only; as in RecentAdapter, its context must be an
     * Activity.
     */
    public class TrendingAdapter extends RecyclerView.Adapter {
        ArrayList<AppItem> items;
        Context context;
        int screenWidth;

        public TrendingAdapter(ArrayList<AppItem> items, Context context) {
            this.items = items;
            this.context = context;
            this.screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTrending((TrendingHolder) holder, position);
        }

        /**
         * Mirrors RecentAdapter.recycleHolder and is reached from onViewRecycled.
         */
        public void recycleHolder(TrendingHolder holder) {
            super.onViewRecycled(holder);
            holder.itemView.clearAnimation();
        }

        /**
         * Loads the thumbnail path, or the fallback icon path when the thumbnail is empty or null,
         * appended to IMAGE_BASE_URL. Exceptions are caught and printed as in bindRecent.
         */
        public void bindTrending(TrendingHolder holder, final int position) {
            try {
                if (TextUtils.isEmpty(items.get(position).getThumbnailUrl())) {
                    Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL + items.get(position).getFallbackIconUrl()).apply(new RequestOptions().placeholder(R.drawable.ad1).error(R.drawable.ad1)).into(holder.thumbnail);
                } else {
                    Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL + items.get(position).getThumbnailUrl()).apply(new RequestOptions().placeholder(R.drawable.ad1).error(R.drawable.ad1)).into(holder.thumbnail);
                }
                // Same download action as the recent list, keyed by the position captured at bind
                // time.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AppUtils.DownloadTask(items.get(position).getDownloadUrl(), items.get(position).getPackageName(), context).execute();
                        AppUtils.recordDownload(context, items.get(position).getPackageName());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public TrendingHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.skip_d05_1_adapter, viewGroup, false);
            return new TrendingHolder(view);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleHolder((TrendingHolder) holder);
        }

        public class TrendingHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            LinearLayout container;

            public TrendingHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.ImgPopularTheme);
                this.container = (LinearLayout) itemView.findViewById(R.id.LL_Main);

                // Each cell is a quarter of the screen wide plus 1% margins on each side: on a
                // 1080px screen that is 270px plus 10px on both sides, 290px per cell.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = screenWidth / 100;
                lp.rightMargin = screenWidth / 100;
                container.setLayoutParams(lp);
            }
        }

    }

}
