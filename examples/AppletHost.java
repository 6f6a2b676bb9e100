// Stands in for the browser that loads the applet: it creates Friends.Main and calls init(), the host's part, and no more.
import Friends.Main;

public class AppletHost
{
	public static void main(String[] args)
	{
		new Main().init();
	}
}
