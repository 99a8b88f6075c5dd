// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): here the only platform is
// Android's own share sheet; ShareParams carries the subject, text and link it is given.
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		// The share sheet sends text only, so there is no image to set.
		public void setImageUrl(String imageUrl) {
		}
	}
}
