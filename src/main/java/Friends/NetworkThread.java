/*
 * Refreshes FriendWindow's lists, sleeps ten seconds, and repeats until interrupted.
 */
package Friends;

public class NetworkThread extends Thread {

	public void run()
	{
		for (;;)
		{
			try 
			{
				FriendWindow.updateList();
				sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		
	}
}
