/*
 * Shows a two-tab window: one tab lists the rows of roommate_table for the current user, and the
 * other lists every row of online_table, with one button per person. All state is static and
 * shared. updateList rebuilds both button arrays from the database, and each button's listener
 * records the selected id and index. The Remove and Add buttons read that selection to delete or
 * insert a roommate_table row, then call updateList again. The constructor must run before
 * anything else because it opens the connection and creates the panels, and it starts
 * NetworkThread, which repeats updateList every ten seconds.
 */
package Friends;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

public class FriendWindow extends JFrame{
	 
	private static final long serialVersionUID = 1L;
	
 	static int userid;
	static JPanel panelFList;
	static JPanel panelSList;
	 
	static JPanel[] panelBFriends;
	static CustomButton[] buttonFriends;
	static JPanel[] panelBStrangers;
	static CustomButton[] buttonStrangers;
	static Box.Filler 	glueFriends;
	static Box.Filler 	glueStrangers;
	static int friendID;
	static String friendFirst;
	static String friendLast;
	static int strangerID;
	static String strangerFirst;
	static String strangerLast;
	static int currentIndex;
	static int lastFIndex;
	static int lastSIndex;
	static Connection con;
	static ArrayList<Integer> alFriend;
	
	FriendWindow(int user_id)
	{
		super("Friend List");
		setSize(300, 600);
		setLocation(200, 200);
		// Holds the friend ids from the last refresh, so Add can skip people who are already
		// friends.
		alFriend = new ArrayList<Integer>();
		try
        {
             // If the driver class or the connection fails, only a stack trace is printed and con
             // is not assigned here.
             Class.forName("com.mysql.jdbc.Driver");
             con = DriverManager.getConnection("jdbc:mysql://localhost/csci201database?user=root&password=PASSWORD_PLACEHOLDER");
              
        }catch(SQLException e1){
             e1.printStackTrace();
        }catch (ClassNotFoundException e) {
             e.printStackTrace();
        }
		// A value of -1 in these four fields means nothing is selected, and both action buttons
		// check for it before doing anything.
		strangerID = -1;
		friendID = -1;
		lastSIndex = -1;
		lastFIndex = -1;
		userid = user_id;
		
		// vertical glue that takes up the free space below the list buttons
		glueFriends = (Box.Filler)Box.createVerticalGlue();
		// Minimum and maximum sizes stay the same and only the preferred height grows to
		// Short.MAX_VALUE. Placed last in a PAGE_AXIS column, this glue pushes the person buttons
		// to the top.
		glueFriends.changeShape(glueFriends.getMinimumSize(), new Dimension(0,Short.MAX_VALUE),glueFriends.getMaximumSize());
		// A second filler is needed because a Swing component can have only one parent. Adding
		// glueFriends to both lists would move it out of the first.
		glueStrangers = (Box.Filler)Box.createVerticalGlue();
		glueStrangers.changeShape(glueStrangers.getMinimumSize(), new Dimension(0,Short.MAX_VALUE),glueStrangers.getMaximumSize());
		JPanel panelFriends = new JPanel();
		JPanel panelStrangers = new JPanel();
		panelFList = new JPanel();
		panelSList = new JPanel();
		JTabbedPane tb = new JTabbedPane();

		panelFList.setLayout(new BoxLayout(panelFList, BoxLayout.PAGE_AXIS));
		panelSList.setLayout(new BoxLayout(panelSList, BoxLayout.PAGE_AXIS));
		
		
		JScrollPane spFriends = new JScrollPane(panelFList);
		JScrollPane spStrangers = new JScrollPane(panelSList);
		spFriends.setPreferredSize(new Dimension(280, 480));
		// Keeping the scrollbar always visible means the viewport width does not change when the
		// list grows past the visible height.
		spFriends.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		spStrangers.setPreferredSize(new Dimension(280, 480));
		spStrangers.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		// These fixed sizes of 10 and 20 last only until the first updateList, which replaces the
		// arrays with ones sized to the query results.
		panelBFriends = new JPanel[10];
		buttonFriends = new CustomButton[10];
		JButton buttonRemove = new JButton("Remove");

		panelFriends.add(spFriends);
		panelFriends.add(buttonRemove);

		panelBStrangers = new JPanel[20];
		buttonStrangers = new CustomButton[20];
		JButton buttonAdd = new JButton("Add");
		
		panelStrangers.add(spStrangers);
		panelStrangers.add(buttonAdd);
		
		tb.addTab("Friend List", panelFriends);
		tb.addTab("Users Online", panelStrangers);
		
		add(tb);
		setResizable(false);
		setVisible(true);
		// EXIT_ON_CLOSE ends the JVM, which also stops the polling thread.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		buttonRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// friendID is set by a click in the friend list and cleared by every updateList,
				// so -1 here means no current selection.
				if (friendID != -1)
				{
					// The selected button gets its normal colours back before the delete. The list
					// is redrawn anyway, so this matters only if the delete fails.
					buttonFriends[lastFIndex].setBackground(new Color(153, 0, 0));
					buttonFriends[lastFIndex].setForeground(new Color(255, 204, 0));
					try
					{
					   	// Matching both columns removes only this user's link to that friend.
					   	// updateList then redraws both tabs and clears the selections.
					   	PreparedStatement stmt = con.prepareStatement("DELETE FROM roommate_table WHERE friendID = ? AND userID = ?");
					   	stmt.setInt(1, friendID);
					   	stmt.setInt(2, userid);
					   	stmt.executeUpdate();
					   	stmt.close();
					   	updateList();
		                }catch(SQLException e){
		                     System.out.println("Exception1");
		                     e.printStackTrace();
		                }
					// These fields are cleared even when the delete threw, so a failed remove
					// still drops the selection.
					friendID = -1;
					lastFIndex = -1;
				}
				else
					JOptionPane.showMessageDialog(panelFList, "Select a friend to remove first.");
			}
		});
		buttonAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (strangerID != -1)
				{
					buttonStrangers[lastSIndex].setBackground(new Color(153, 0, 0));
					buttonStrangers[lastSIndex].setForeground(new Color(255, 204, 0));
					try
					{
						// If the selected person is already in alFriend, nothing is inserted and
						// only the selection is cleared. The names are copied from the clicked
						// button into the row, so the friend list can show them without reading
						// online_table.
						if (!alFriend.contains(strangerID))
						{
							 	PreparedStatement stmt = con.prepareStatement("INSERT INTO roommate_table(userID, friendID, friendFirstName, friendLastName)" +
			                							"VALUES(?, ?, ?, ?)");
							 	stmt.setInt(1, userid);
							 	stmt.setInt(2, strangerID);
							 	stmt.setString(3, buttonStrangers[lastSIndex].first);
							 	stmt.setString(4, buttonStrangers[lastSIndex].last);
							   	stmt.executeUpdate();
							   	stmt.close();
							   	// The id is added at once, but updateList refills alFriend from
							   	// the table straight away.
							   	alFriend.add(strangerID);
							 	updateList();
						 }
	                }catch(SQLException e){
	                     System.out.println("Exception1");
	                     e.printStackTrace();
	                }
					
					strangerID = -1;
					lastSIndex = -1;
				}
				else
					JOptionPane.showMessageDialog(panelSList, "Select a person to add first.");
			}
		});
		// The thread starts last because its first updateList needs the connection and panels
		// created above. The constructor itself never fills the lists, so the first fill comes
		// from this thread.
		NetworkThread nt = new NetworkThread();
		nt.start();
			
		
	}
	/**
	 * Fills the online tab with numbered buttons without touching the database. The random size
	 * runs from 0 to 19. These buttons carry no id and their listeners only recolour, so
	 * strangerID stays -1.
	 */
	public static void testList() 
	{
		lastSIndex = -1;
		strangerID = -1;
		int size = (int) (Math.random() * 20);
		panelBStrangers = new JPanel[size];
		buttonStrangers = new CustomButton[size];
		// removeAll also takes the glue out, and the glue is added back after the buttons so it
		// stays at the bottom.
		panelSList.removeAll();
		panelSList.setLayout(new BoxLayout(panelSList, BoxLayout.PAGE_AXIS));

		for (int i=0; i<buttonStrangers.length; i++)
		{
			// The loop variable i cannot be captured by the anonymous listener, so each listener
			// copies the current value of currentIndex into its own index field when it is
			// created.
			currentIndex = i;
			buttonStrangers[i] = new CustomButton(Integer.toString(i));
			buttonStrangers[i].setPreferredSize(new Dimension(240, 24));
			buttonStrangers[i].setAlignmentX(Component.CENTER_ALIGNMENT);
			buttonStrangers[i].setBackground(new Color(153, 0, 0));
			buttonStrangers[i].setForeground(new Color(255, 204, 0));
			panelBStrangers[i] = new JPanel();
			panelBStrangers[i].add(buttonStrangers[i]);
			panelSList.add(panelBStrangers[i]);
			buttonStrangers[i].addActionListener(new ActionListener()
			{
				private int index = currentIndex;
				public void actionPerformed(ActionEvent ae)
				{
					if (lastSIndex != -1)
					{
						buttonStrangers[lastSIndex].setBackground(new Color(153, 0, 0));
						buttonStrangers[lastSIndex].setForeground(new Color(255, 204, 0));
					}
					buttonStrangers[getIndex()].setBackground(new Color(255, 204, 0));
					buttonStrangers[getIndex()].setForeground(new Color(153, 0, 0));
					lastSIndex = getIndex();
				}
				public int getIndex()
				{
					return index;
				}
			});
		}
		panelSList.add(glueStrangers);
		
		
		
		panelSList.revalidate();
		panelSList.repaint();
	}
	/**
	 * Rebuilds both tabs: first the current user's friend rows, then the online table. Every call
	 * clears both selections, so a selection made before a ten-second refresh is lost.
	 */
	public static void updateList() 
	{
		try
        {
             Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT * FROM roommate_table WHERE userID = " + userid);
             ArrayList<Integer> IDList = new ArrayList<Integer>();
             ArrayList<String> firstNameList = new ArrayList<String>();
             ArrayList<String> lastNameList = new ArrayList<String>();
             // The old indexes would point into arrays that are about to be replaced, so the
             // selections are reset before rebuilding.
             lastFIndex = -1;
             friendID = -1;
             lastSIndex = -1;
             strangerID = -1;
             // The three lists run in parallel, so position i in each one describes the same row.
             while (rs.next())
            	 {
            	 	IDList.add(rs.getInt("friendID"));
            	 	firstNameList.add(rs.getString("friendFirstName"));
            	 	lastNameList.add(rs.getString("friendLastName"));
            	 }
             stmt.close();

             
             // Arrays are sized exactly to the row count. With zero rows they are empty and the
             // panel ends up holding only the glue.
             panelBFriends = new JPanel[IDList.size()];
     		 buttonFriends = new CustomButton[IDList.size()];
     		 panelFList.removeAll();
     		panelFList.setLayout(new BoxLayout(panelFList, BoxLayout.PAGE_AXIS));
     		// alFriend is refilled in the loop below, so after every refresh it matches the table.
     		alFriend.clear();

     		for (int i=0; i<buttonFriends.length; i++)
     		{
     			currentIndex = i;
    			//use the ArrayList's name
     			buttonFriends[i] = new CustomButton(firstNameList.get(i) + " " + lastNameList.get(i));
     			buttonFriends[i].setID(IDList.get(i));
     			buttonFriends[i].setFirstName(firstNameList.get(i));
     			buttonFriends[i].setLastName(lastNameList.get(i));
     			alFriend.add(IDList.get(i));
     			buttonFriends[i].setPreferredSize(new Dimension(240, 24));
     			buttonFriends[i].setAlignmentX(Component.CENTER_ALIGNMENT);
     			buttonFriends[i].setBackground(new Color(153, 0, 0));
     			buttonFriends[i].setForeground(new Color(255, 204, 0));
     			panelBFriends[i] = new JPanel();
     			panelBFriends[i].add(buttonFriends[i]);
     			panelFList.add(panelBFriends[i]);
     			buttonFriends[i].addActionListener(new ActionListener()
     			{
     				private int index = currentIndex;
     				public void actionPerformed(ActionEvent ae)
     				{
     					// Clicking row 2 after row 0 restores row 0's colours, swaps row 2's
     					// colours to show the selection, and sets lastFIndex to 2.
     					friendID = buttonFriends[getIndex()].id;
     					friendFirst = buttonFriends[getIndex()].first;
     					friendLast = buttonFriends[getIndex()].last;
     					if (lastFIndex != -1)
     					{
     						buttonFriends[lastFIndex].setBackground(new Color(153, 0, 0));
     						buttonFriends[lastFIndex].setForeground(new Color(255, 204, 0));
     					}
     					buttonFriends[getIndex()].setBackground(new Color(255, 204, 0));
     					buttonFriends[getIndex()].setForeground(new Color(153, 0, 0));
     					lastFIndex = getIndex();
     				}
     				public int getIndex()
     				{
     					return index;
     				}
     			});
     		}
     		panelFList.add(glueFriends);
     		// The same three lists are emptied and reused for the online query.
     		IDList.clear();
     		firstNameList.clear();
     		lastNameList.clear();
     		Statement stmt2 = con.createStatement();
     		// Every online row is listed without any filtering. People who are already friends are
     		// skipped only later, by the alFriend check in Add.
     		ResultSet rs2 = stmt2.executeQuery("SELECT * FROM online_table");
     		while (rs2.next())
		   	{
		   		IDList.add(rs2.getInt("userID"));
		   		firstNameList.add(rs2.getString("firstName"));
		   		lastNameList.add(rs2.getString("lastName"));
		   	}
     		stmt2.close();
     		
     		panelBStrangers = new JPanel[IDList.size()];
     		buttonStrangers = new CustomButton[IDList.size()];
     		panelSList.removeAll();
     		panelSList.setLayout(new BoxLayout(panelSList, BoxLayout.PAGE_AXIS));

     		for (int i=0; i<buttonStrangers.length; i++)
     		{
     			currentIndex = i;
     			buttonStrangers[i] = new CustomButton(firstNameList.get(i) + " " + lastNameList.get(i));
     			buttonStrangers[i].setID(IDList.get(i));
     			buttonStrangers[i].setFirstName(firstNameList.get(i));
     			buttonStrangers[i].setLastName(lastNameList.get(i));
     			buttonStrangers[i].setPreferredSize(new Dimension(240, 24));
     			buttonStrangers[i].setAlignmentX(Component.CENTER_ALIGNMENT);
     			buttonStrangers[i].setBackground(new Color(153, 0, 0));
     			buttonStrangers[i].setForeground(new Color(255, 204, 0));
     			panelBStrangers[i] = new JPanel();
     			panelBStrangers[i].add(buttonStrangers[i]);
     			panelSList.add(panelBStrangers[i]);
     			buttonStrangers[i].addActionListener(new ActionListener()
     			{
     				private int index = currentIndex;
     				public void actionPerformed(ActionEvent ae)
     				{
     					// Add reads the names from buttonStrangers[lastSIndex] rather than from
     					// strangerFirst and strangerLast, so both the index and the id must come
     					// from the same click.
     					strangerID = buttonStrangers[getIndex()].id;
     					strangerFirst = buttonStrangers[getIndex()].first;
     					strangerLast = buttonStrangers[getIndex()].last;
     					if (lastSIndex != -1)
     					{
     						buttonStrangers[lastSIndex].setBackground(new Color(153, 0, 0));
     						buttonStrangers[lastSIndex].setForeground(new Color(255, 204, 0));
     					}
     					buttonStrangers[getIndex()].setBackground(new Color(255, 204, 0));
     					buttonStrangers[getIndex()].setForeground(new Color(153, 0, 0));
     					lastSIndex = getIndex();
     				}
     				public int getIndex()
     				{
     					return index;
     				}
     			});
     		}
     		panelSList.add(glueStrangers);
     		IDList.clear();
     		firstNameList.clear();
     		lastNameList.clear();
     		// After removeAll and add, revalidate lays out the new children and repaint clears the
     		// old ones from the screen.
     		panelFList.revalidate();
     		panelFList.repaint();
     		panelSList.revalidate();
     		panelSList.repaint();
               
                  }catch(SQLException e){
                       // If the online query fails, the friend tab has already been rebuilt while
                       // the online tab still shows the old buttons.
                       System.out.println("Exception1");
                       e.printStackTrace();
                  }
	}
}
