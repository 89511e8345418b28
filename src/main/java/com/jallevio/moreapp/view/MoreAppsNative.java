/*
 * Builds views in plain code from a fresh AppRepository, so each call reflects the list last saved
 * to preferences. Both layouts come from createAppView: a horizontal strip of compact items for
 * the small view and the banner, and a vertical column of detailed items for the large view. Each
 * item is an icon followed by a text column. Its click handler records the download and then opens
 * the store page.
 */
package com.jallevio.moreapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallevio.moreapp.R;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.model.AppItem;
import com.jallevio.moreapp.utils.AppUtils;

/**
 * Native-ad fallback listing the repository's apps: the small view is a strip of icons with names,
 * the large one a column of rows with name, description and downloads. A tap on an app records it
 * and opens its store page.
 */
public class MoreAppsNative {

    public View createSmallView(Context context) {
        return createStrip(context);
    }

    public View createLargeView(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // With no stored apps the loop adds nothing, and an empty column is returned.
        for (AppItem app : new AppRepository(context).getApps()) {
            column.addView(createAppView(context, app, true));
        }
        return column;
    }

    static View createStrip(Context context) {
        LinearLayout row = new LinearLayout(context);
        for (AppItem app : new AppRepository(context).getApps()) {
            row.addView(createAppView(context, app, false));
        }
        // HorizontalScrollView takes a single child, so all items go into one row that scrolls
        // sideways when it is wider than the screen.
        HorizontalScrollView strip = new HorizontalScrollView(context);
        strip.addView(row);
        return strip;
    }

    static View createAppView(final Context context, final AppItem app, boolean details) {
        // The icon edge is 48 dp in pixels and the padding is a sixth of it: at density 3.0 the
        // icon is 144 px and the padding 24 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout item = new LinearLayout(context);
        item.setPadding(size / 6, size / 6, size / 6, size / 6);
        ImageView icon = new ImageView(context);
        // A blank thumbnail path switches to the fallback icon; both paths are resolved against
        // IMAGE_BASE_URL.
        String image = TextUtils.isEmpty(app.getThumbnailUrl()) ? app.getFallbackIconUrl() : app.getThumbnailUrl();
        // Glide loads asynchronously and shows the ad1 drawable while loading and after a failed
        // load.
        Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL + image)
                .apply(new RequestOptions().placeholder(R.drawable.ad1).error(R.drawable.ad1)).into(icon);
        item.addView(icon, size, size);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(size / 6, 0, 0, 0);
        TextView name = new TextView(context);
        name.setText(app.getAppName());
        name.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(name);
        if (details) {
            TextView description = new TextView(context);
            description.setText(app.getShortDescription());
            texts.addView(description);
            TextView downloads = new TextView(context);
            // Shows the raw count: 1500 becomes "1500+ Downloads".
            downloads.setText(app.getDownloadCount() + "+ Downloads");
            texts.addView(downloads);
        }
        item.addView(texts);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is sent on its own thread, so the store page opens without waiting
                // for the server.
                AppUtils.recordDownload(context, app.getPackageName());
                AppUtils.openAppPage(context, app.getPackageName());
            }
        });
        return item;
    }
}
