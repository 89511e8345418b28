/*
 * Shows a full-screen promotional dialog for the first app that AppRepository returns, with its
 * icon, name and download count, fixed images loaded from assets, and an install button. The
 * one-argument constructor loads that list and captures the screen size. onCreate then inflates
 * the layout, sizes the window to ScreenSize, finds the views, scales them by screen width in a
 * branch chosen by display density, and fills them. When animated is set, onStart plays the show
 * animation on the content container, and dismiss plays the hide animation, whose end callback
 * posts the real dismissal. The close button only notifies the DismissListener, so closing is left
 * to that listener.
 */
package com.jallevio.moreapp.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallevio.moreapp.R;
import com.jallevio.moreapp.model.AppItem;
import com.jallevio.moreapp.dialog.BaseDialog;
import com.jallevio.moreapp.ui.AnimationFactory;
import com.jallevio.moreapp.ui.ScreenSize;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.utils.AppUtils;

import java.util.ArrayList;

public class InterstitialDialog extends BaseDialog {

    /**
     * Read in onStart and on every dismiss. It is false by default, so the dialog appears and
     * closes without animation unless setAnimated(true) is called before show().
     */
    private boolean animated;
    /**
     * Notified only from the close button. It may be null, and then clicking close has no effect.
     */
    private DismissListener dismissListener;

    /**
     * The android.R.id.content container inside the window's decor view, looked up in bindViews.
     * Both animations run on it, so it stays null until onCreate, and an animated show or dismiss
     * before then cannot start.
     */
    private View contentView;
    /**
     * Built once by initAnimations in the constructor and reused for every show and dismiss.
     */
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    /**
     * These view references stay null until bindViews finds them in onCreate; adjustLayout and the
     * click setup depend on that lookup having run first.
     */
    ImageView installButton, sponsorImage, appLogo, starsImage, downloadImage, promoImage, closeButton;
    TextView appNameText, downloadsText, downloads1Text;
    LinearLayout mainLayout;

    public Context context;
    AppRepository repository;
    /**
     * A copy of the repository list taken once at construction; only the entry at index 0 is ever
     * shown.
     */
    ArrayList<AppItem> apps;

    Display display;

    /**
     * Pixel size of the default display, read once in the constructor. Every size in adjustLayout
     * is a fraction of screenWidth, so a later rotation does not change them.
     */
    int screenWidth, screenHeight;

    /**
     * Delegates to the two-argument constructor first, so the animations exist before the app list
     * is loaded. Only this constructor fills apps and the screen size that onCreate relies on.
     */
    public InterstitialDialog(Context context) {
        this(context, 0);
        this.context = context;
        repository = new AppRepository(context);
        apps = new ArrayList<>();
        apps.addAll(repository.getApps());

        // The context must be an Activity, because it is cast here to reach its window manager.
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    /**
     * Sets the context and builds the animations; it loads neither the app list nor the screen
     * size.
     */
    public InterstitialDialog(Context context, int themeResId) {
        super(context, R.style.interstitial_theme);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        showAnimation = AnimationFactory.createShowAnimation(getContext());
        hideAnimation = AnimationFactory.createHideAnimation(getContext());
    }

    // Sizes and positions the views relative to the screen width, depending on the display density.
    private void adjustLayout(ImageView rating) {


        // Chooses one of five branches by density. A density below 1.0 matches none of them, so
        // the views keep the sizes from the inflated layout.
        double density = context.getResources().getDisplayMetrics().density;

        if (density >= 4.0) {
            Log.e("D ", "xxxhdpi");


            // All sizes use integer math that multiplies before dividing. With screenWidth 1080,
            // the close button is 108 by 108 px, its margins and padding are 21 px (21.6
            // truncated), the main top margin is 86 px, the logo is 360 px square, the rating row
            // is 64 px tall, and the install button is 270 px square at y 1566.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = (screenWidth * 2/100);
            layoutParams.rightMargin = (screenWidth * 2/100);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setPadding(screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.topMargin = (screenWidth * 8/100);
            mainLayout.setLayoutParams(llParams);

            LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth/3, screenWidth/3);
            applogoParams.gravity = Gravity.CENTER;
            appLogo.setLayoutParams(applogoParams);

            // The height is fixed from screen width while the width wraps, so with
            // adjustViewBounds set below, the star image keeps its aspect ratio.
            llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6/100);
            rating.setLayoutParams(llParams);

            RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25/100, screenWidth * 25/100);
            installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            installButton.setLayoutParams(installParams);
            // setY places the button at an offset inside its parent that is a multiple of screen
            // width (1.45 here), not of screen height.
            installButton.setY(screenWidth * 145/100);

            // adjustViewBounds lets each image shrink its wrapped dimension to keep the bitmap's
            // aspect ratio inside the fixed one.
            rating.setAdjustViewBounds(true);
            appLogo.setAdjustViewBounds(true);
            installButton.setAdjustViewBounds(true);
            closeButton.setAdjustViewBounds(true);

        }else if (density >= 3.0 && density < 4) {

            // Uses the same sizes as the branch above; only the logged bucket name differs.
            Log.e("D ", "xxhdpi");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = (screenWidth * 2/100);
            layoutParams.rightMargin = (screenWidth * 2/100);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setPadding(screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.topMargin = (screenWidth * 8/100);
            mainLayout.setLayoutParams(llParams);

            LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth/3, screenWidth/3);
            applogoParams.gravity = Gravity.CENTER;
            appLogo.setLayoutParams(applogoParams);

            llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6/100);
            rating.setLayoutParams(llParams);

            RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25/100, screenWidth * 25/100);
            installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            installButton.setLayoutParams(installParams);
            installButton.setY(screenWidth * 145/100);

            rating.setAdjustViewBounds(true);
            appLogo.setAdjustViewBounds(true);
            installButton.setAdjustViewBounds(true);
            closeButton.setAdjustViewBounds(true);

        }else if (density >= 2.0) {


            Log.e("D ", "xhdpi");
            // From density 2.0 up to 3.0, the install offset depends on whether the platform
            // reports an on-screen navigation bar and, if it does, on the device brand. It is 1.50
            // of screen width for the three listed brands, 1.30 for other brands, and 1.45 without
            // a navigation bar.
            if (hasNavigationBar(context.getResources())) {
                try {

                    // The brand comparison ignores case, so any casing of these three names takes
                    // this branch.
                    if(Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("Letv") || Build.BRAND.equalsIgnoreCase("Honor")){

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.topMargin = (screenWidth * 2/100);
                        layoutParams.rightMargin = (screenWidth * 2/100);
                        closeButton.setLayoutParams(layoutParams);
                        closeButton.setPadding(screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100);

                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llParams.topMargin = (screenWidth * 8/100);
                        mainLayout.setLayoutParams(llParams);

                        LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth/3, screenWidth/3);
                        applogoParams.gravity = Gravity.CENTER;
                        appLogo.setLayoutParams(applogoParams);

                        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6/100);
                        rating.setLayoutParams(llParams);

                        RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25/100, screenWidth * 25/100);
                        installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        installButton.setLayoutParams(installParams);
                        installButton.setY(screenWidth * 150/100);

                        rating.setAdjustViewBounds(true);
                        appLogo.setAdjustViewBounds(true);
                        installButton.setAdjustViewBounds(true);
                        closeButton.setAdjustViewBounds(true);
                    }else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.topMargin = (screenWidth * 2 / 100);
                        layoutParams.rightMargin = (screenWidth * 2 / 100);
                        closeButton.setLayoutParams(layoutParams);
                        closeButton.setPadding(screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100, screenWidth * 2 / 100);

                        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        llParams.topMargin = (screenWidth * 8 / 100);
                        mainLayout.setLayoutParams(llParams);

                        LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
                        applogoParams.gravity = Gravity.CENTER;
                        appLogo.setLayoutParams(applogoParams);

                        llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6 / 100);
                        rating.setLayoutParams(llParams);

                        RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25 / 100, screenWidth * 25 / 100);
                        installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        installButton.setLayoutParams(installParams);
                        installButton.setY(screenWidth * 130 / 100);

                        rating.setAdjustViewBounds(true);
                        appLogo.setAdjustViewBounds(true);
                        installButton.setAdjustViewBounds(true);
                        closeButton.setAdjustViewBounds(true);
                    }

                }catch (Exception e){
                    // An exception in either navigation-bar branch is only printed. The views keep
                    // whatever layout params were set before the throw.
                    e.printStackTrace();
                }
            }else {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = (screenWidth * 2/100);
                layoutParams.rightMargin = (screenWidth * 2/100);
                closeButton.setLayoutParams(layoutParams);
                closeButton.setPadding(screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100);

                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llParams.topMargin = (screenWidth * 8/100);
                mainLayout.setLayoutParams(llParams);

                LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth/3, screenWidth/3);
                applogoParams.gravity = Gravity.CENTER;
                appLogo.setLayoutParams(applogoParams);

                llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6/100);
                rating.setLayoutParams(llParams);

                RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25/100, screenWidth * 25/100);
                installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                installButton.setLayoutParams(installParams);
                installButton.setY(screenWidth * 145/100);

                rating.setAdjustViewBounds(true);
                appLogo.setAdjustViewBounds(true);
                installButton.setAdjustViewBounds(true);
                closeButton.setAdjustViewBounds(true);

            }



        }else if (density >= 1.5 && density < 2.0) {

            // Below density 2.0, the logo shrinks to a quarter of screen width, the main top
            // margin drops to 6 percent, and the install button sits at 1.35 of screen width. With
            // screenWidth 480, that gives a 120 px logo, a 28 px margin and y 648.
            Log.e("D ", "hdpi");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = (screenWidth * 2/100);
            layoutParams.rightMargin = (screenWidth * 2/100);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setPadding(screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.topMargin = (screenWidth * 6/100);
            mainLayout.setLayoutParams(llParams);

            LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth/4, screenWidth/4);
            applogoParams.gravity = Gravity.CENTER;
            appLogo.setLayoutParams(applogoParams);

            llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6/100);
            rating.setLayoutParams(llParams);

            RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25/100, screenWidth * 25/100);
            installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            installButton.setLayoutParams(installParams);
            installButton.setY(screenWidth * 135/100);

            rating.setAdjustViewBounds(true);
            appLogo.setAdjustViewBounds(true);
            installButton.setAdjustViewBounds(true);
            closeButton.setAdjustViewBounds(true);

        }else if (density >= 1 && density < 1.5) {
            // Density 1.0 up to 1.5 uses a 5 percent top margin and a 1.30 install offset. With
            // screenWidth 320, that is a 16 px margin and y 416.
            Log.e("D ", "mdpi");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenWidth * 10 / 100);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.topMargin = (screenWidth * 2/100);
            layoutParams.rightMargin = (screenWidth * 2/100);
            closeButton.setLayoutParams(layoutParams);
            closeButton.setPadding(screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100, screenWidth * 2/100);

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.topMargin = (screenWidth * 5/100);
            mainLayout.setLayoutParams(llParams);

            LinearLayout.LayoutParams applogoParams = new LinearLayout.LayoutParams(screenWidth/4, screenWidth/4);
            applogoParams.gravity = Gravity.CENTER;
            appLogo.setLayoutParams(applogoParams);

            llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth * 6/100);
            rating.setLayoutParams(llParams);

            RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(screenWidth * 25/100, screenWidth * 25/100);
            installParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            installButton.setLayoutParams(installParams);
            installButton.setY(screenWidth * 130/100);

            rating.setAdjustViewBounds(true);
            appLogo.setAdjustViewBounds(true);
            installButton.setAdjustViewBounds(true);
            closeButton.setAdjustViewBounds(true);

        }

    }

    /**
     * Runs from onCreate. setContentView comes first so the content container found through the
     * decor view holds this layout. The views must be found before adjustLayout sizes them.
     */
    private void bindViews() {

        View view = View.inflate(getContext(), R.layout.interstitial_d05, null);
        setContentView(view);

        applyWindowSize();
        setupAnimationListener();
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        installButton = view.findViewById(R.id.ImgInstall);
        sponsorImage = view.findViewById(R.id.ImgSponsor);
        appLogo = view.findViewById(R.id.ImgAppLogo);
        starsImage = view.findViewById(R.id.ImgStarts);
        downloadImage = view.findViewById(R.id.Imgdownload);
        promoImage = view.findViewById(R.id.ImgPromo);
        appNameText = view.findViewById(R.id.txtAppName);
        downloadsText = view.findViewById(R.id.txtDownloads);
        downloads1Text = view.findViewById(R.id.txtDownloads1);
        closeButton = view.findViewById(R.id.ImgClose);
        mainLayout = view.findViewById(R.id.LL_Main);

        // The star image is passed in as the rating view whose height adjustLayout fixes.
        adjustLayout(starsImage);

        // Both fonts are read from the app's assets on each onCreate. The same d5 folder supplies
        // every fixed image below.
        Typeface titilliumWebBold = Typeface.createFromAsset(getContext().getAssets(), "d5/TitilliumWeb-Bold.ttf");
        Typeface titilliumWebRegular = Typeface.createFromAsset(getContext().getAssets(), "d5/TitilliumWeb-Regular.ttf");

        appNameText.setTypeface(titilliumWebBold);
        downloadsText.setTypeface(titilliumWebRegular);
        downloads1Text.setTypeface(titilliumWebRegular);

        // These images come from bundled assets through AppUtils.loadAssetBitmap. Only the app
        // logo is loaded remotely.
        installButton.setImageBitmap(AppUtils.loadAssetBitmap(getContext(), "d5/i_ads_2.webp"));
        sponsorImage.setImageBitmap(AppUtils.loadAssetBitmap(getContext(), "d5/i_ads_1.webp"));
        downloadImage.setImageBitmap(AppUtils.loadAssetBitmap(getContext(), "d5/i_ads_4.webp"));
        promoImage.setImageBitmap(AppUtils.loadAssetBitmap(getContext(), "d5/i_ads_3.webp"));
        starsImage.setImageBitmap(AppUtils.loadAssetBitmap(getContext(), "d5/star.webp"));
        closeButton.setImageBitmap(AppUtils.loadAssetBitmap(getContext(), "d5/i_ads_close.webp"));

        // Falls back to the second icon path when the first one is empty or null.
        if (TextUtils.isEmpty(apps.get(0).getThumbnailUrl())) {

            // Both paths are appended to AppUtils.IMAGE_BASE_URL, so they are relative. The list must
            // hold at least one entry here and at every other apps.get(0) call; an empty list
            // throws IndexOutOfBoundsException during onCreate.
            Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL +apps.get(0).getFallbackIconUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ad1)
                            .error(R.drawable.ad1))
                    .into(appLogo);
        } else {
            // Glide shows ad1 while the request loads and keeps it if the request fails, so a bad
            // path leaves the placeholder in place instead of an empty view.
            Glide.with(context).asBitmap().load(AppUtils.IMAGE_BASE_URL +apps.get(0).getThumbnailUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ad1)
                            .error(R.drawable.ad1))
                    .into(appLogo);
        }

        appNameText.setText(apps.get(0).getAppName());
        // A count of 5000 displays as 5000+.
        downloadsText.setText(apps.get(0).getDownloadCount()+"+");

        // Clicking install runs AppUtils.DownloadTask and then opens the app page for the same
        // package; the dialog stays open.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each click, so repeated clicks start separate tasks.
                new AppUtils.DownloadTask(apps.get(0).getDownloadUrl(), apps.get(0).getPackageName(), context).execute();
                AppUtils.openAppPage(context, apps.get(0).getPackageName());
            }
        });

    }

    /**
     * Called from onStart, so the show animation replays each time the dialog starts while
     * animated is true.
     */
    private void playShowAnimation(boolean animated) {
        if (animated) {
            contentView.startAnimation(showAnimation);
        }
    }

    /**
     * Sets the window to the full width and height that ScreenSize reports for this context.
     */
    private void applyWindowSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenSize.get(getContext()).x;
        lp.height = ScreenSize.get(getContext()).y;
        getWindow().setAttributes(lp);
    }

    /**
     * With animation, the dialog stays visible until the hide animation ends and its listener
     * closes it; without animation, it closes at once.
     */
    private void dismissAnimated(boolean animated) {
        if (animated) {
            contentView.startAnimation(hideAnimation);
        } else {
            super.dismiss();
        }
    }

    /**
     * The posted Runnable runs after the animation-end callback has returned, so the dialog is
     * closed outside that callback.
     */
    private void setupAnimationListener() {
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissNow();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Calls the superclass directly, because this class's own dismiss would start the hide
     * animation again instead of closing.
     */
    private void dismissNow() {
        super.dismiss();
    }

    /**
     * Called after bindViews, because closeButton must already be found.
     */
    private void setupClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button does not dismiss the dialog by itself; the listener must call
                // dismiss if the dialog should close.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        setupAnimationListener();
    }

    /**
     * Sets the listener that is notified when the close button is clicked.
     *
     * @param listener The listener to notify.
     */
    public InterstitialDialog setDismissListener(DismissListener listener) {
        // Returns this so the setters can be chained before show().
        this.dismissListener = listener;
        return this;
    }

    /**
     * Enables or disables the animation when showing or dismissing this dialog.
     *
     * @param animated true or false
     */
    public InterstitialDialog setAnimated(boolean animated) {
        // Read in onStart and in dismiss, so it must be set before show() for the entry to
        // animate.
        this.animated = animated;
        return this;
    }

    public boolean hasNavigationBar(Resources resources) {
        // Looks up the platform's own config_showNavigationBar boolean. getIdentifier returns 0
        // when the resource is absent, and that case counts as no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    @Override
    public void dismiss() {
        // Callers of dismiss get the animated path whenever animated is true.
        dismissAnimated(animated);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first so the dialog's window is set up before bindViews sets its
        // content. The click listeners are attached after the views are found.
        bindViews();
        setupClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays only when animated is true; otherwise the dialog appears without animation.
        playShowAnimation(animated);
    }
}
