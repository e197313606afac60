package com.privelor.ringtones.auratechnoremix;

/**
 * One promoted app: its images, its text and the package its store link points at.
 */
public class PromoAd {

	/**
	 * Holds App.INVALID when the promotion was built without a full image.
	 */
	private int fullImgResId;
	private int imgResId;
	private int txtResId;
	private String pkgName;

	public PromoAd(int fullImgResId, int imgResId, int txtResId, String pkgName) {
		this.fullImgResId = fullImgResId;
		this.imgResId = imgResId;
		this.txtResId = txtResId;
		this.pkgName = pkgName;
	}

	/**
	 * A promotion without a full image; getFullImgResId() answers App.INVALID.
	 */
	public PromoAd(int imgResId, int txtResId, String pkgName) {
		this(App.INVALID, imgResId, txtResId, pkgName);
	}

	public int getFullImgResId() {
		return fullImgResId;
	}

	public int getImgResId() {
		return imgResId;
	}

	public int getTxtResId() {
		return txtResId;
	}

	public String getPkgName() {
		return pkgName;
	}

	/**
	 * The store page of the promoted package.
	 */
	public String getLinkUrl() {
		// The link is the store prefix chosen by App.IS_AMAZON_APPSTORE followed by the package
		// name.
		return (App.IS_AMAZON_APPSTORE ? App.AMAZON_PREFIX : App.GOOGLE_PLAY_PREFIX) + pkgName;
	}
}
