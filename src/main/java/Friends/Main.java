/*
 * Opens a FriendWindow for user id 100, as application or applet.
 */
package Friends;

import java.applet.Applet;

public class Main extends Applet{
	String user_id;
	public static void main(String args[])
	{
		new FriendWindow(100);
	}
	public void init() {
		new FriendWindow(100);
	}
}
