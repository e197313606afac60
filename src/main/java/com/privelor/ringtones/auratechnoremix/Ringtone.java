/*
 * A mutable holder for one ringtone: an id, resource ids for its sound and image, a title and a
 * "new" flag. The two constructors differ only in setting the flag, which otherwise stays false.
 */
package com.privelor.ringtones.auratechnoremix;

public class Ringtone {

	private int id;
	private int ringtoneId;
	private int imageId;
	private String title;
	private boolean isNew = false;
	
	
	public Ringtone(int id, int ringtoneId, int imageId, String title) {
		super();
		this.id = id;
		this.ringtoneId = ringtoneId;
		this.imageId = imageId;
		this.title = title;
	}
	
	public Ringtone(int id, int ringtoneId, int imageId, String title, boolean isNew) {
		super();
		this.id = id;
		this.ringtoneId = ringtoneId;
		this.imageId = imageId;
		this.title = title;
		this.isNew = isNew;
	}
	
	public int getId() {
		return id;
	}
	public int getImageId() {
		return imageId;
	}
	public int getRingtoneId() {
		return ringtoneId;
	}
	public String getTitle() {
		return title;
	}
	public boolean isNew() {
		return isNew;
	}
	
	/**
	 * Gives the flag as 1 or 0 for callers that need an int.
	 */
	public int isNewId() {
		if(isNew) {
			return 1;
		} else {
			return 0;
		}
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public void setRingtoneId(int ringtoneId) {
		this.ringtoneId = ringtoneId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
