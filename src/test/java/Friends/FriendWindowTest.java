/*
 * Drives the Friend List window through its static button arrays and checks both the Swing state
 * and the rows in roommate_table and online_table. The set-up seeds the two tables, starts the
 * program through Main.main, finds the window among the open frames and waits for the network
 * thread's first rebuild. All tests share one test connection, one window and the static arrays,
 * so most tests refill the tables with fill and rebuild with updateList on the event thread before
 * pressing buttons. Helpers find buttons by text, read and close message dialogs, and count
 * roommate rows.
 */
package Friends;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the window that Main opens against the real database. NetworkThread rebuilds the lists every
 * 10 seconds; the set-up returns just after its first rebuild, and every test but the refresh one
 * finishes well before the next.
 */
public class FriendWindowTest
{
	/**
	 * The selected button shows GOLD background with RED text, and the one selected before it goes
	 * back to RED background with GOLD text.
	 */
	static final Color RED = new Color(153, 0, 0);
	static final Color GOLD = new Color(255, 204, 0);
	static Connection db;
	static FriendWindow window;
	/**
	 * Captured in the set-up because later tests refill the tables and rebuild the same static
	 * arrays.
	 */
	static String[] startFriends;
	static String[] startOnline;

	@BeforeClass
	public static void start() throws Exception
	{
		// Used only to seed and count rows; the window queries through its own FriendWindow.con.
		db = DriverManager.getConnection("jdbc:mysql://localhost/csci201database", "root", "PASSWORD_PLACEHOLDER");
		// Only user 100's rows are expected in Friend List, so the (200, 104) row must not show
		// and startFriends holds just "Cat Day".
		fill("(100, 103, 'Cat', 'Day'), (200, 104, 'Dan', 'Fox')", "(101, 'Ann', 'Lee'), (102, 'Bob', 'Kim')");
		Main.main(new String[0]);
		// Main.main returns no handle, so the window is found by type; get() throws if no such
		// frame is open.
		window = (FriendWindow) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof FriendWindow).findFirst().get();
		// Waiting for "Ann Lee" ensures the lists were built from the rows seeded just above.
		refreshed("Ann Lee");
		startFriends = labels(FriendWindow.buttonFriends);
		startOnline = labels(FriendWindow.buttonStrangers);
	}

	static void fill(String friends, String online) throws Exception
	{
		// Both tables are emptied first so each test sees only its own rows; the values are
		// spliced into the SQL as given.
		db.createStatement().executeUpdate("DELETE FROM roommate_table");
		db.createStatement().executeUpdate("DELETE FROM online_table");
		db.createStatement().executeUpdate("INSERT INTO roommate_table VALUES " + friends);
		db.createStatement().executeUpdate("INSERT INTO online_table VALUES " + online);
	}

	/** Waits until Users Online shows the label and NetworkThread sleeps again. */
	static void refreshed(String label) throws Exception
	{
		// TIMED_WAITING means NetworkThread is in its sleep between rebuilds, so the arrays are
		// stable while read. 300 tries of 50 ms give 15 seconds, more than one 10-second period;
		// on timeout the loop just ends and the assertions report it.
		Thread net = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkThread).findFirst().get();
		for (int i = 0; i < 300 && !(Arrays.asList(labels(FriendWindow.buttonStrangers)).contains(label) && net.getState() == Thread.State.TIMED_WAITING); i++)
			Thread.sleep(50);
	}

	static String[] labels(CustomButton[] buttons)
	{
		// Null entries stay null so the result lines up index by index with the buttons.
		return Arrays.stream(buttons).map(b -> b == null ? null : b.getText()).toArray(String[]::new);
	}

	static JButton button(Container c, String text)
	{
		// Depth-first in component order; the first button with matching text wins, and null means
		// none was found.
		for (Component child : c.getComponents())
		{
			if (child instanceof JButton && text.equals(((JButton) child).getText()))
				return (JButton) child;
			JButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static void edt(Runnable r) throws Exception
	{
		// Blocks the test thread until the runnable has run on the event thread, so assertions see
		// finished Swing changes.
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the button on the event thread and closes the message dialog it opens. */
	static String message(String text) throws Exception
	{
		// invokeLater is needed because the click opens a modal dialog that would keep
		// invokeAndWait from returning. The loop polls 100 times at 50 ms, about 5 seconds.
		SwingUtilities.invokeLater(() -> button(window, text).doClick(0));
		for (int i = 0; i < 100; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					String shown = (String) ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					w.dispose();
					// The empty task runs after the click handler returns, so database counts
					// checked next include its work.
					edt(() -> {});
					return shown;
				}
		}
		return null;
	}

	static int count(String where) throws Exception
	{
		ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM roommate_table WHERE " + where);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void startShowsBothTabsFilledFromTheTables()
	{
		// The tab pane is the first child of the content pane.
		JTabbedPane tabs = (JTabbedPane) window.getContentPane().getComponent(0);
		assertEquals("Friend List", window.getTitle());
		assertEquals("Friend List", tabs.getTitleAt(0));
		assertEquals("Users Online", tabs.getTitleAt(1));
		assertArrayEquals(new String[] {"Cat Day"}, startFriends);
		assertArrayEquals(new String[] {"Ann Lee", "Bob Kim"}, startOnline);
	}

	@Test
	public void selectHighlightsTheButtonAndRestoresTheLastOne() throws Exception
	{
		// Two friends and two online users give each list two buttons to switch between.
		fill("(100, 103, 'Cat', 'Day'), (100, 105, 'Eve', 'Gray')", "(101, 'Ann', 'Lee'), (102, 'Bob', 'Kim')");
		edt(() -> {
			FriendWindow.updateList();
			FriendWindow.buttonFriends[0].doClick(0);
			FriendWindow.buttonFriends[1].doClick(0);
			FriendWindow.buttonStrangers[0].doClick(0);
			FriendWindow.buttonStrangers[1].doClick(0);
		});
		for (CustomButton[] list : new CustomButton[][] {FriendWindow.buttonFriends, FriendWindow.buttonStrangers})
		{
			assertEquals(RED, list[0].getBackground());
			assertEquals(GOLD, list[0].getForeground());
			assertEquals(GOLD, list[1].getBackground());
			assertEquals(RED, list[1].getForeground());
		}
	}

	@Test
	public void removeDeletesTheSelectedFriendOrAsksForOne() throws Exception
	{
		// Friend 103 also belongs to user 200, so the count below shows Remove deletes only user
		// 100's row.
		fill("(100, 103, 'Cat', 'Day'), (100, 105, 'Eve', 'Gray'), (200, 103, 'Cat', 'Day')", "(101, 'Ann', 'Lee')");
		edt(() -> {
			FriendWindow.updateList();
			FriendWindow.buttonFriends[0].doClick(0);
			button(window, "Remove").doClick(0);
		});
		assertEquals(0, count("userID = 100 AND friendID = 103"));
		assertEquals(1, count("userID = 200 AND friendID = 103"));
		assertArrayEquals(new String[] {"Eve Gray"}, labels(FriendWindow.buttonFriends));
		// After the removal nothing is selected, so Remove prompts and user 100 keeps one row.
		assertEquals("Select a friend to remove first.", message("Remove"));
		assertEquals(1, count("userID = 100"));
	}

	@Test
	public void addInsertsTheSelectedPersonOnceOrAsksForOne() throws Exception
	{
		fill("(100, 103, 'Cat', 'Day')", "(101, 'Ann', 'Lee'), (102, 'Bob', 'Kim')");
		edt(() -> {
			FriendWindow.updateList();
			FriendWindow.buttonStrangers[1].doClick(0);
			button(window, "Add").doClick(0);
		});
		assertEquals(1, count("userID = 100 AND friendID = 102 AND friendFirstName = 'Bob' AND friendLastName = 'Kim'"));
		assertArrayEquals(new String[] {"Cat Day", "Bob Kim"}, labels(FriendWindow.buttonFriends));
		// Adding Bob Kim again must not make a second row for friend 102.
		edt(() -> {
			FriendWindow.buttonStrangers[1].doClick(0);
			button(window, "Add").doClick(0);
		});
		assertEquals(1, count("friendID = 102"));
		assertEquals("Select a person to add first.", message("Add"));
		assertEquals(2, count("userID = 100"));
	}

	@Test
	public void refreshShowsNewOnlineRowsWithoutAClickAndClosesItsStatements() throws Exception
	{
		fill("(100, 103, 'Cat', 'Day')", "(101, 'Ann', 'Lee')");
		Connection con = FriendWindow.con;
		List<Statement> made = new CopyOnWriteArrayList<Statement>();
		// Records every Statement the window creates through its connection so each can be checked
		// closed after the refresh.
		FriendWindow.con = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
			Object result = method.invoke(con, args);
			if (result instanceof Statement)
				made.add((Statement) result);
			return result;
		});
		// Inserted through the test's own connection, so only the network thread's rebuild can
		// make it appear.
		db.createStatement().executeUpdate("INSERT INTO online_table VALUES (106, 'Fay', 'Hart')");
		refreshed("Fay Hart");
		FriendWindow.con = con;
		assertArrayEquals(new String[] {"Ann Lee", "Fay Hart"}, labels(FriendWindow.buttonStrangers));
		// A non-empty list shows the rebuild really went through the proxy.
		assertFalse(made.isEmpty());
		for (Statement stmt : made)
			assertTrue(stmt.isClosed());
	}

	@Test
	public void testListFillsNumberedButtonsThatCanBeSelectedButNotAdded() throws Exception
	{
		edt(() -> {
			// Repeats until at least one button exists, since the first one is clicked next.
			do
				FriendWindow.testList();
			while (FriendWindow.buttonStrangers.length == 0);
			FriendWindow.buttonStrangers[0].doClick(0);
		});
		String[] labels = labels(FriendWindow.buttonStrangers);
		// Labels run from "0" up to the last index.
		assertEquals("0", labels[0]);
		assertEquals(Integer.toString(labels.length - 1), labels[labels.length - 1]);
		assertEquals(GOLD, FriendWindow.buttonStrangers[0].getBackground());
		// The glue must be back inside each list panel after the refill.
		assertSame(FriendWindow.panelFList, FriendWindow.glueFriends.getParent());
		assertSame(FriendWindow.panelSList, FriendWindow.glueStrangers.getParent());
		// A selected test-list button still counts as no person for Add.
		assertEquals("Select a person to add first.", message("Add"));
	}
}
