package lotus.notes.internal;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

class InfoPaneVector extends Vector 
{
	/*
	Adds the item at the end, unless an item of that name is there already.
	Returns the item that the vector keeps.
	*/
	InfoPaneItem Insert(InfoPaneItem item) throws InfoPaneException 
	{
		return Insert(item, false);
	}

	/*
	As Insert(item), keeping the vector sorted by name when sorted is true.
	*/
	InfoPaneItem Insert(InfoPaneItem item, boolean sorted) throws InfoPaneException 
	{
		if (item == null) 
		{
			throw new InfoPaneException("Cannot insert a null item");
		}
		InfoPaneItem found = Find(item.GetName());
		if (found != null) 
		{
			return found;
		}
		int i = size();
		while (sorted && i > 0 && ((InfoPaneItem) elementAt(i - 1)).GetName().compareTo(item.GetName()) > 0) 
		{
			i--;
		}
		insertElementAt(item, i);
		return item;
	}

	InfoPaneItem Find(String name) 
	{
		for (int i = 0; i < size(); i++) 
		{
			InfoPaneItem item = (InfoPaneItem) elementAt(i);
			if (item.GetName().equals(name)) 
			{
				return item;
			}
		}
		return null;
	}

	/*
	Reads the items of an index file, each of class itemClass, up to a null entry.
	*/
	void Read(String fileName, Class itemClass) throws IOException, ClassNotFoundException, InfoPaneException 
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName));
		try 
		{
			Object value;
			while ((value = in.readObject()) != null) 
			{
				InfoPane.AssertClass(value, itemClass);
				Insert((InfoPaneItem) value);
			}
		} 
		catch (EOFException e) 
		{ // done reading index
		} 
		finally 
		{
			in.close();
		}
	}

	/*
	Writes the items to an index file, each of class itemClass, followed by a null entry.
	*/
	void Write(String fileName, Class itemClass) throws IOException, InfoPaneException 
	{
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		parent.mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName));
		try 
		{
			for (int i = 0; i < size(); i++) 
			{
				InfoPane.AssertClass(elementAt(i), itemClass);
				out.writeObject(elementAt(i));
			}
			out.writeObject(null);
		} 
		finally 
		{
			out.close();
		}
	}
}
