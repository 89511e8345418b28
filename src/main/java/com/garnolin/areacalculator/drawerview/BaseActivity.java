/*
 * A base activity that, once a layout is set, finds its toolbar, shows the menu icon and, unless a
 * subclass returns false from shouldSetupDrawer, wraps the layout in a navigation drawer whose
 * content is a GlobalMenu. setDrawerLocked needs that drawer; otherwise drawerLayout is null.
 */
package com.garnolin.areacalculator.drawerview;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.utils.DeviceUtils;

public class BaseActivity extends FragmentActivity {

    Toolbar toolbar;
    protected DrawerLayout drawerLayout;
    GlobalMenu drawerMenu;

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected boolean shouldSetupDrawer() {
        return true;
    }

    protected void showMenuIcon() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_menu_white);
        }
    }

    /**
     * The activity is passed as the header listener, which GlobalMenu casts to
     * HeaderClickListener, so subclasses that keep the drawer must implement it.
     */
    private void setupDrawer() {
        drawerMenu = new GlobalMenu(this);
        drawerMenu.setOnHeaderClickListener(this);
        drawerLayout = DrawerBuilder.builder(this)
                .withLayout(R.layout.drawer_root)
                .withContent(drawerMenu)
                .withDrawerWidth(DeviceUtils.dpToPx(300))
                .withToolbar(getToolbar())
                .build();
    }

    protected void setupMenu() {
        drawerMenu.populate();
    }

    public void setDrawerLocked(boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (toolbar != null) {
                toolbar.setNavigationIcon(null);
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            showMenuIcon();
        }
    }

    /**
     * The layout has to be set first: findViewById needs it to find the toolbar, and DrawerBuilder
     * moves the current content view into the drawer.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        showMenuIcon();
        if (shouldSetupDrawer()) {
            setupDrawer();
            setupMenu();
        }
    }
}
