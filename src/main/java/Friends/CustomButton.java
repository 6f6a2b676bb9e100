/*
 * A JButton that also stores a list index, a numeric id and first and last names, so a click
 * handler can read the person behind the button.
 */
package Friends;

import javax.swing.JButton;

public class CustomButton extends JButton
{
	public int index;
	public int id;
	public String first;
	public String last;
	CustomButton(String name)
	{
		this.setText(name);
	}
	public void setIndex(int _index)
	{
		index = _index;
	}
	
	public void setID(int _id)
	{
		id = _id;
	}
	public void setFirstName(String _first)
	{
		first = _first;
	}
	public void setLastName(String _last)
	{
		last = _last;
	}
}
