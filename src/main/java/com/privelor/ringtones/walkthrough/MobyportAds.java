/*
 * Runs a paged walkthrough screen. A ViewPager fed by MobyportAdsFragmentAdapter shows the promo
 * pages, and a line indicator tracks the current page. The bottom button either moves forward one
 * page or, on the final page, dims the pager, shows a progress bar, starts the activity for the
 * main action and closes this screen. The button label is kept in step by updateButtonStyle, which
 * runs once in onCreate and then from the indicator's page-selected listener. Two other buttons
 * open an external link or simply close the screen.
 */
package com.privelor.ringtones.walkthrough;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privelor.ringtones.auratechnoremix.App;
import com.privelor.ringtones.auratechnoremix.R;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Random;

public class MobyportAds extends FragmentActivity {

    private static final Random RANDOM = new Random();
    private static final String MAIN_ACTIVITY = "action.ACTION_MAIN";
    /**
     * Shared size for the logo and the three button labels; the title uses 18 instead.
     */
    private int FONT_SIZE = 10;
    // Ads
    private ImageButton ourOtherAppsButton;
    private ImageButton notNowButton;
    private TextView title;
    private TextView ourOtherAppsText;
    private TextView notNowText;

    // ViewPager Variable
    private MobyportAdsFragmentAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;

    // Next Button
    private ImageButton nextButton;
    private TextView nextText;
    /**
     * Sets the size in sp, then loads the font from assets on every call, so each view gets its
     * own Typeface; it returns the same view so calls can chain.
     */
    private TextView initTextView(TextView txt, int fontSize, String fontFile){
        txt.setTextSize(fontSize);
        Typeface font = Typeface.createFromAsset(getAssets(), fontFile);
        txt.setTypeface(font);
        return txt;
    }
    private ProgressBar showProgress;
    private AlphaAnimation alpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobyportads);

        // The context is kept by the adapter only to resolve page titles.
        mAdapter = new MobyportAdsFragmentAdapter(getSupportFragmentManager(), getBaseContext());
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        showProgress = findViewById(R.id.showProgress);
        // Start and end alpha are both 0.5, so this holds the pager at half opacity rather than
        // fading it.
        alpha = new AlphaAnimation(0.5f, 0.5f);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends



        ourOtherAppsButton = findViewById(R.id.our_other_apps_button);
        notNowButton = findViewById(R.id.not_now_button);
        nextButton = findViewById(R.id.nextButton);

        title = findViewById(android.support.v4.R.id.title);
        TextView text_logo = findViewById(R.id.textLogo);
        ourOtherAppsText = findViewById(R.id.our_other_apps_text);
        notNowText = findViewById(R.id.not_now_text);
        nextText = findViewById(R.id.next_text);

        initTextView(title, 18, App.FONT);
        initTextView(text_logo,FONT_SIZE, App.FONT);
        initTextView(ourOtherAppsText, FONT_SIZE, App.FONT);
        initTextView(notNowText, FONT_SIZE, App.FONT);
        initTextView(nextText, FONT_SIZE, App.FONT);


        ourOtherAppsText.setText(R.string.google_play);
        notNowText.setText(R.string.not_now);
        nextText.setText(R.string.next);

        ourOtherAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The target link comes from a string resource; with no app able to view it,
                // the walkthrough stays.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getText(R.string.other_apps_uri).toString())));
                } catch (ActivityNotFoundException e) {
                }
            }

        });
        // Closes the screen without starting the main action, unlike the final step of the next
        // button.
        notNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MobyportAds.this.finish();
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The page is final when the current item equals the held child count minus one.
                // For example, with two held pages, item 0 moves to 1, and item 1 triggers the
                // hand-off.
                int heldPageCount = mPager.getChildCount();
                int activePage = mPager.getCurrentItem();

                boolean finalPage = activePage == heldPageCount - 1;
                if (finalPage) {
                    // The button is hidden first so it can't be tapped again while the main
                    // activity is starting.
                    nextButton.setVisibility(View.GONE);
                    showProgress.setVisibility(View.VISIBLE);
                    mPager.startAnimation(alpha);
                    // This is an implicit intent, resolved by whichever activity declares this
                    // action string.
                    startActivity(new Intent(MAIN_ACTIVITY));
                    // Finishing removes the walkthrough from the back stack, so going back from
                    // the main screen does not return here.
                    MobyportAds.this.finish();
                } else {
                    int nextPage = activePage + 1;
                    mPager.setCurrentItem(nextPage);
                }
            }
        });

        // Runs once with the starting page; the page-selected listener below refreshes the label
        // on every page change.
        updateButtonStyle(mPager.getCurrentItem());

        // The cast needs the layout's indicator view to be a LinePageIndicator, or it throws
        // ClassCastException.
        mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }


            @Override
            public void onPageSelected(int pageIndex) {
                updateButtonStyle(pageIndex);
            }
        });
    }


    /**
     * Uses the same final-page test as the next button, so the label always matches what a tap
     * will do. With two held pages, index 1 shows final_text and index 0 shows next_text.
     */
    private void updateButtonStyle(int pageIndex) {
        boolean finalPage = pageIndex == mPager.getChildCount() - 1;
        if (finalPage) {
            nextText.setText(getResources().getString(R.string.final_text));
        } else {
            nextText.setText(getResources().getString(R.string.next_text));
        }
    }


}
