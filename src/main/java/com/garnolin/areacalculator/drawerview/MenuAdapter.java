/*
 * Backs the drawer's list rows with a private list of MenuItem entries, each holding a title and a
 * package id. getView reuses recycled rows through a ViewHolder stored in the view's tag. Tapping
 * a row opens that package's store page through a market: URI and shows the title in a toast.
 */
package com.garnolin.areacalculator.drawerview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolin.areacalculator.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    /**
     * The count, items and views all come from this list, not from the ArrayAdapter's own storage.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private Context context;

    public MenuAdapter(Context context) {
        super(context, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public MenuItem getMenuItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getMenuItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled view already carries its ViewHolder, so the lookups run only when a row is first
     * inflated.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_global_menu, viewGroup, false);
            holder.container = (LinearLayout) view.findViewById(R.id.llGroup);
            holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
            holder.label = (TextView) view.findViewById(R.id.tvLabel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MenuItem item = getMenuItem(i);

        holder.label.setText(item.title);
        // The listener is replaced on every bind, so a recycled row always acts for the item now
        // shown.
        holder.container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="+item.packageId));
                context.startActivity(intent);
                Toast.makeText(context, item.title, Toast.LENGTH_SHORT).show();
            }
        });

        return  view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private class ViewHolder {
        LinearLayout container;
        TextView label;
        ImageView icon;
    }

    /**
     * The constructor is private, so only code inside MenuAdapter can create items.
     */
    public static class MenuItem {
        public String title;
        public String packageId;

        private MenuItem() {}
    }
}
