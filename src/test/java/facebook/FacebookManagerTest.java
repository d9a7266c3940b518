/*
 * Checks FacebookManager against the Graph stub. The friends of user 100 who installed the app
 * must come back as 101 and then 103, with each id stored in login, and the profile of 101 read
 * through a user-token template must be named Bob Ray.
 */
package facebook;

import static org.junit.Assert.assertEquals;

import graph.FacebookGraph;

import java.util.ArrayList;

import monopoly.data.UserData;

import org.junit.Test;

public class FacebookManagerTest {

	@Test
	public void readsFriendsThatInstalledAppAndProfile() throws Exception {
		FacebookGraph.start("stubs/graph/graph.json");
		FacebookManager manager = new FacebookManager();

		ArrayList<UserData> friends = manager.getFriendsThatInstallApp("100");
		assertEquals(2, friends.size());
		assertEquals("101", friends.get(0).login);
		assertEquals("103", friends.get(1).login);

		assertEquals("Bob Ray", manager.getUserProfile(manager.getUserTemplate("user-token"), "101").getName());
	}

}
