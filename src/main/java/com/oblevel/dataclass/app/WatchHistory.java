/*
 * Plain holder for one watch-history entry: a video id, title, note, cover URL and play index. The
 * constructor sets all five, and each is exposed both as a public field and through a getter and
 * setter.
 */
package com.oblevel.dataclass.app;

public class WatchHistory {
	/**
	 * The fields are public, so other code can write them directly without going through the
	 * setters.
	 */
	public long VideoId;
	public String Title;
	public String Note;
	public String CoverURL;
	public int PlayIndex;

	public WatchHistory(long videoId, String Title, String Note,
							String CoverURL, int PlayIndex) {
		this.VideoId = videoId;
		this.Title = Title;
		this.Note = Note;
		this.CoverURL = CoverURL;
		this.PlayIndex = PlayIndex;
	}

	public long getVideoId() {
		return VideoId;
	}

	public void setVideoId(long videoId) {
		VideoId = videoId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		Note = note;
	}

	public String getCoverURL() {
		return CoverURL;
	}

	public void setCoverURL(String coverURL) {
		CoverURL = coverURL;
	}

	public int getPlayIndex() {
		return PlayIndex;
	}

	public void setPlayIndex(int playIndex) {
		PlayIndex = playIndex;
	}

}
