/*
 * Builds one walkthrough page as a grid of eight promo image buttons, each showing an entry from
 * App.promos and opening its link when tapped. The page index is set by newInstance, saved in
 * onSaveInstanceState and read back in onCreate. It picks which run of eight promos the page
 * shows, wrapping around the shared list.
 */
package com.privelor.ringtones.walkthrough;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privelor.ringtones.auratechnoremix.App;
import com.privelor.ringtones.auratechnoremix.PromoAd;
import com.privelor.ringtones.auratechnoremix.R;

public class MobyportAdsFragment extends Fragment {
	private int FONT_SIZE = 15;

	private int index;
	private boolean isLast;

	/**
	 * Index and last flag are set straight on the fields, not put in arguments; onSaveInstanceState
	 * keeps them for a recreated fragment.
	 */
	public static MobyportAdsFragment newInstance(int index, boolean isLast) {
		MobyportAdsFragment f = new MobyportAdsFragment();

		f.index = index;
		f.isLast = isLast;

		return f;
	}

	/**
	 * Calls getActivity(), so it can only run while the fragment is attached.
	 */
	private TextView initTextView(TextView txt, int fontSize, String fontFile){
		txt.setTextSize(fontSize);
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), fontFile);
		txt.setTypeface(font);
		return txt;
	}

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate.
	 */
	public static String INDEX = "INDEX";
	public static String IS_LAST = "IS_LAST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bundle is null on first creation; the key checks keep the values from newInstance
		// when a key is absent.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(INDEX)) {
				index = savedInstanceState.getInt(INDEX, 0);
			}
			if (savedInstanceState.containsKey(IS_LAST)) {
				isLast = savedInstanceState.getBoolean(IS_LAST, false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(INDEX, index);
		outState.putBoolean(IS_LAST, isLast);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View v = inflater.inflate(R.layout.mobyportads_fragment, container, false);

		// The array order fixes which slot j each button takes in the promo offset below.
		final ImageButton[] promoButtons = {
				v.findViewById(R.id.btnPromo1),
				v.findViewById(R.id.btnPromo2),
				v.findViewById(R.id.btnPromo3),
				v.findViewById(R.id.btnPromo4),
				v.findViewById(R.id.btnPromo5),
				v.findViewById(R.id.btnPromo6),
				v.findViewById(R.id.btnPromo7),
				v.findViewById(R.id.btnPromo8)
		};

		for (int j = 0; j < promoButtons.length; j++) {
			// Page index times eight plus the slot gives the offset, wrapped by the list size. For
			// example, page 1, slot 3 gives 11, which is promo 1 with five promos. The list must
			// be non-empty, or the modulo divides by zero.
			final PromoAd ad = App.promos.get((index * 8 + j) % App.promos.size());
			promoButtons[j].setBackgroundResource(ad.getImgResId());
			// ad is a fresh final per iteration, so each listener opens its own promo.
			promoButtons[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
					} catch (ActivityNotFoundException e) {
						// No store app on this device: the walkthrough stays.
					}
				}
			});
		}

		return v;
	}
}
