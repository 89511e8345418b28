/*
 * Draws one dot per ViewPager page in a LinearLayout and highlights the dot of the selected page.
 * setViewPager builds the dots and registers pageChangeListener, whose onPageSelected swaps
 * drawables and plays animatorIn on the new dot and animatorOut on the dot recorded in
 * lastPosition. dataSetObserver rebuilds the dots when the adapter's count stops matching the
 * child count. Sizes, drawables, animators, orientation and gravity come from an IndicatorConfig,
 * read from XML attributes in the constructors or passed to setConfig. setViewPager needs an
 * adapter already set on the pager, or it only stores the reference.
 */
package com.jallevio.moreapp.circleindicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.jallevio.moreapp.R;

public class CircleIndicator extends LinearLayout {

  private ViewPager  viewPager;
  private Animator   animatorIn;
  private Animator   animatorOut;
  /**
   * Zero-duration copies of the in and out animators, used when dots are first created so each dot
   * starts in its final selected or unselected state without a visible transition.
   */
  private Animator   immediateIn;
  private Animator   immediateOut;
  private int unselectedDrawable;
  private int selectedDrawable;

  /**
   * Pixel values where -1 means not yet set; setConfig replaces them with the configured size or a
   * 5dp default before any dot is added.
   */
  private int indicatorMargin    = -1;
  private int indicatorWidth     = -1;
  private int indicatorHeight    = -1;
  /**
   * Index of the dot currently drawn as selected, or -1 when none is, in which case the next
   * selection has nothing to animate out.
   */
  private int lastPosition = -1;


  private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override
    public void onPageSelected(int position) {
      // With no adapter or no pages there are no dots to update, so the selection is ignored.
      if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
        return;
      }
      // A running animator is ended so its current target snaps to its final state before the
      // animator is retargeted to another dot; otherwise the old dot could be left mid-animation.
      if (animatorOut.isRunning()) {
        animatorOut.end();
        animatorOut.cancel();
      }
      if (animatorIn.isRunning()) {
        animatorIn.end();
        animatorIn.cancel();
      }
      // getChildAt returns null for an index past the last dot, so a stale lastPosition left after
      // the dots change is skipped rather than failing.
      if (lastPosition >= 0) {
        View currentIndicator = getChildAt(lastPosition);
        if (currentIndicator != null) {
          currentIndicator.setBackgroundResource(unselectedDrawable);
          animatorOut.setTarget(currentIndicator);
          animatorOut.start();
        }
      }
      View selectedIndicator = getChildAt(position);
      if (selectedIndicator != null) {
        selectedIndicator.setBackgroundResource(selectedDrawable);
        animatorIn.setTarget(selectedIndicator);
        animatorIn.start();
      }
      lastPosition = position;
    }
    @Override public void onPageScrollStateChanged(int state) { }
  };

  /**
   * Rebuilds the dots only when the adapter's count differs from the number of child views; a
   * change that keeps the count, such as reordering, leaves the dots as they are.
   */
  private final DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      super.onChanged();
      if (viewPager == null) {
        return;
      }
      final PagerAdapter adapter = viewPager.getAdapter();
      int newCount = adapter != null ? adapter.getCount() : 0;
      int currentCount = getChildCount();
      if (newCount == currentCount) {
        return;
      } else if (lastPosition < newCount) {
        lastPosition = viewPager.getCurrentItem();
      } else {
        lastPosition = -1;
      }
      createIndicators();
    }
  };

  /**
   * setViewPager must have been called first. Removing before adding keeps the same listener from
   * being registered twice when this is called repeatedly.
   */
  @Deprecated
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
    if (viewPager == null) {
      throw new NullPointerException("can not find Viewpager , setViewPager first");
    }
    viewPager.removeOnPageChangeListener(onPageChangeListener);
    viewPager.addOnPageChangeListener(onPageChangeListener);
  }

  /**
   * A null pager, or one without an adapter, is only stored: no dots are built and no listener is
   * added.
   */
  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
    if (this.viewPager != null && this.viewPager.getAdapter() != null) {
      lastPosition = -1;
      createIndicators();
      this.viewPager.removeOnPageChangeListener(pageChangeListener);
      this.viewPager.addOnPageChangeListener(pageChangeListener);
      // With lastPosition reset to -1 there is no dot to animate out, so this only plays
      // animatorIn on the current page's dot.
      pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
    }
  }

  /**
   * The observer reacts only once it is registered on an adapter; this class does not register it
   * itself.
   */
  public DataSetObserver getDataSetObserver() {
    return dataSetObserver;
  }

  /**
   * Clears all dots first, so it can be called again to rebuild; with no adapter or a count of
   * zero the layout is left empty. The same two zero-duration animators serve every dot, which is
   * why addIndicator ends any run in progress before retargeting.
   */
  private void createIndicators() {
    removeAllViews();
    PagerAdapter adapter = viewPager.getAdapter();
    int count = adapter == null ? 0 : adapter.getCount();
    if (count <= 0) {
      return;
    }
    int currentItem = viewPager.getCurrentItem();
    int orientation = getOrientation();
    for (int i = 0; i < count; i++) {
      int newDrawable;
      Animator newAnimator;
      if (currentItem == i) {
        newDrawable = selectedDrawable;
        newAnimator = immediateIn;
      } else {
        newDrawable = unselectedDrawable;
        newAnimator = immediateOut;
      }
      addIndicator(orientation, newDrawable, newAnimator);
    }
  }

  /**
   * addView with a width and height gives the child LinearLayout.LayoutParams, so the cast below
   * holds. Margins go on both sides along the layout axis only: with a margin of 10px, adjacent
   * dots sit 20px apart and the end dots sit 10px from the edges.
   */
  private void addIndicator(int orientation, int drawableRes, Animator animator) {
    if (animator.isRunning()) {
      animator.end();
      animator.cancel();
    }
    View indicator = new View(getContext());
    indicator.setBackgroundResource(drawableRes);
    addView(indicator, indicatorWidth, indicatorHeight);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
    if (orientation == LinearLayout.HORIZONTAL) {
      params.leftMargin = indicatorMargin;
      params.rightMargin = indicatorMargin;
    } else {
      params.topMargin = indicatorMargin;
      params.bottomMargin = indicatorMargin;
    }
    indicator.setLayoutParams(params);
    animator.setTarget(indicator);
    animator.start();
  }

  public CircleIndicator(Context context) {
    super(context);
    init(context, null);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    IndicatorConfig ic = createConfig(context, attrs);
    setConfig(ic);
  }

  private Animator createAnimator(IndicatorConfig ic) {
    return AnimatorInflater.loadAnimator(getContext(), ic.animatorId);
  }

  /**
   * Without attributes the IndicatorConfig field defaults are used. Missing size, margin,
   * orientation and gravity attributes read as -1, which setConfig turns into the 5dp default, a
   * horizontal layout and centered gravity.
   */
  private IndicatorConfig createConfig(Context context, AttributeSet attrs) {
    IndicatorConfig ic = new IndicatorConfig();
    if (attrs == null) {
      return ic;
    }
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
    ic.width = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
    ic.height = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
    ic.margin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

    ic.animatorId =
        typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.anim.scale_with_alpha);
    // A reverse id of 0 means createReverseAnimator plays the forward animator backwards.
    ic.animatorReverseId =
        typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);
    ic.drawableId =
        typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.white_radius);
    ic.unselectedDrawableId = typedArray
        .getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, ic.drawableId);
    ic.orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
    ic.gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
    typedArray.recycle();

    return ic.build();
  }

  /**
   * Public so a config can be applied after construction. It does not rebuild dots already added,
   * so new sizes and drawables show only on the next createIndicators.
   */
  public void setConfig(IndicatorConfig config) {
    Resources resources = getResources();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    // default indicator size and margin: 5dp
    int defaultSize = (int) (
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, displayMetrics)
            + 0.5f);
    // defaultSize rounds 5dp to the nearest pixel: at density 1.5 it is 7.5 + 0.5, giving 8px, and
    // at density 2.0 it is 10.5 truncated to 10px. Any negative configured value falls back to it,
    // while 0 is kept as given.
    indicatorWidth = config.width < 0 ? defaultSize : config.width;
    indicatorHeight = config.height < 0 ? defaultSize : config.height;
    indicatorMargin = config.margin < 0 ? defaultSize : config.margin;

    // Each call inflates a separate Animator, so the animated and immediate pairs can target
    // different dots at the same time.
    animatorIn = createAnimator(config);
    immediateIn = createAnimator(config);
    immediateIn.setDuration(0);

    animatorOut = createReverseAnimator(config);
    immediateOut = createReverseAnimator(config);
    immediateOut.setDuration(0);

    // A zero drawable id means unset: the selected drawable falls back to white_radius, and the
    // unselected one falls back to the configured selected id.
    selectedDrawable =
        config.drawableId == 0 ? R.drawable.white_radius : config.drawableId;
    unselectedDrawable = config.unselectedDrawableId == 0 ? config.drawableId
        : config.unselectedDrawableId;

    // Only the value of LinearLayout.VERTICAL selects a vertical layout; the -1 read for a missing
    // attribute, and any other value, give horizontal.
    int orientation = config.orientation == LinearLayout.VERTICAL ? VERTICAL : HORIZONTAL;
    setOrientation(orientation);
    int gravity = config.gravity >= 0 ? config.gravity : Gravity.CENTER;
    setGravity(gravity);
  }

  /**
   * With no reverse resource, the forward animator is reused with ReverseInterpolator, so the out
   * animation is the in animation played backwards.
   */
  private Animator createReverseAnimator(IndicatorConfig config) {
    if (config.animatorReverseId == 0) {
      Animator animator = AnimatorInflater.loadAnimator(getContext(), config.animatorId);
      animator.setInterpolator(new ReverseInterpolator());
      return animator;
    } else {
      return AnimatorInflater.loadAnimator(getContext(), config.animatorReverseId);
    }
  }

  /**
   * Maps the elapsed fraction v to |1 - v|, so 0 gives 1, 0.25 gives 0.75 and 1 gives 0. Any
   * animator using it therefore runs from its end values back to its start values.
   */
  private class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float value) {
      return Math.abs(1.0f - value);
    }
  }

  /**
   * Its private fields are still read by the enclosing class. An unselectedDrawableId of 0 means
   * the selected drawableId is reused.
   */
  public static class IndicatorConfig {

    private int width = -1;
    private int height = -1;
    private int margin = -1;

    private int animatorId = R.anim.scale_with_alpha;
    private int animatorReverseId = 0;
    private int drawableId = R.drawable.white_radius;
    private int unselectedDrawableId;
    private int orientation = 0;
    private int gravity = Gravity.CENTER;

    /**
     * Returns the same instance, not a copy.
     */
    public IndicatorConfig build() {
      return this;
    }
  }
}
