/*
 * Tab container: a subclass supplies index-aligned titles and page fragments, which a ViewPager
 * shows as nested child fragments under a TabPageIndicator. The selected index lives in
 * mCurrentIndex. Page changes and setCurrentItem update it, and each resume applies it to the
 * indicator.
 */
package com.lorrerix.DoctorYH;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrerix.widget.TabPageIndicator;

public abstract class BaseTabFragment extends BaseFragment {
  protected BasePagerAdapter tabPagerAdapter;
  protected int mCurrentIndex = 0;
  protected String[] TITLE = null;
  protected BaseFragment[] fragments = null;
  protected TabPageIndicator incicator;
  protected ViewPager mViewPager;
  protected View mView;

  /**
   * Only stores the index, which takes effect at the next onResume. For example, setCurrentItem(2)
   * called before the view is shown opens the third tab.
   */
  public void setCurrentItem(int index) {
    mCurrentIndex = index;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.tab_ui_layout, container, false);
    // Both arrays are read on each view creation. The page count comes from fragments, so titles
    // need at least as many entries.
    TITLE = getTitles();
    fragments = getFragments();
    incicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
    mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
    // The child fragment manager makes this fragment, not the activity, the owner of the pages.
    tabPagerAdapter = new BasePagerAdapter(this.getChildFragmentManager());
    mViewPager.setAdapter(tabPagerAdapter);

    incicator.setViewPager(mViewPager);
    incicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @SuppressLint("NewApi")
      @Override
      public void onPageSelected(int position) {  
        getActivity().invalidateOptionsMenu();
        mCurrentIndex = position;
      }
      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }
      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });
    // Keeps up to three pages on each side of the current one alive, so switching tabs does not
    // recreate them.
    mViewPager.setOffscreenPageLimit(3);
    return mView;
  }
  @Override
  public void onResume() {
    if (incicator != null) {
      incicator.setCurrentItem(mCurrentIndex);
    }
    super.onResume();
  }

  public abstract BaseFragment[] getFragments();

  public abstract String[] getTitles();

  public class BasePagerAdapter extends FragmentPagerAdapter {
    public BasePagerAdapter(FragmentManager fm) {
      super(fm);
    }
    @Override
    public Fragment getItem(int position) {
      return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return TITLE[position];
    }
    @Override
    public int getCount() {
      return  fragments.length;
    }
  }
  /**
   * Forwards to the selected page. Before the view is created the arrays are null, and the answer
   * is false.
   */
  @Override
  public boolean firstItemVisiable() {
    if (fragments != null)
      return fragments[mCurrentIndex].firstItemVisiable();
    return false;
  }
}
