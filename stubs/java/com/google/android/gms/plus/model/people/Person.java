/*
 * Stand-in for Google Play services Google+ sign-in (not rebuilt here).
 * Only the members the app calls. No device account unless a test calls GoogleApiClient.setDeviceAccount.
 */
package com.google.android.gms.plus.model.people;

public class Person {

	private final String id;
	private final String birthday;
	private final int gender;
	private final Image image;

	/** gender: 0 male, 1 female. */
	public Person(String id, String birthday, int gender, String imageUrl) {
		this.id = id;
		this.birthday = birthday;
		this.gender = gender;
		this.image = new Image(imageUrl);
	}

	public String getId() {
		return id;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getGender() {
		return gender;
	}

	public Image getImage() {
		return image;
	}

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
