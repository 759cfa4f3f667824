/*
 * Holds a read-only video entry: a title, a cover picture, a creation time and a video link, all
 * as strings.
 */
package com.lorrerix.bean;

public class VideoBean {
	private String title;
	private String titlepic;
	private String create_time;
	private String video;

	public String getTitle() {
		return title;
	}

	public String getTitlepic() {
		return titlepic;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getVideo() {
		return video;
	}
}
