/*
 * Extends VOBase with a response holder whose nested ResponseBean carries the friends and grouper
 * lists.
 */
package com.jalnelia.bean;

import java.util.List;

public class VOContactList extends VOBase {

	private ResponseBean response;

	public ResponseBean getResponse() {
		return response;
	}

	public void setResponse(ResponseBean response) {
		this.response = response;
	}


	/**
	 * Static nested, so it can be built without a VOContactList; both lists stay null until set.
	 */
	public static class ResponseBean {

		private List< VOFriend> friends;
		private List< VOGrouper> grouper;

		public List<VOFriend> getFriends() {
			return friends;
		}

		public void setFriends(List<VOFriend> friends) {
			this.friends = friends;
		}

		public List<VOGrouper> getGrouper() {
			return grouper;
		}

		public void setGrouper(List<VOGrouper> grouper) {
			this.grouper = grouper;
		}
	}
}
