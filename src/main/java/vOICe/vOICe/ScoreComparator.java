/*
 * Sorts labels so that higher confidence comes first.
 */
package vOICe.vOICe;

import java.util.Comparator;

/* Orders labels by descending confidence */
public final class ScoreComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		// Comparing o2 against o1 reverses the natural order, so 0.9 sorts before 0.4.
		return (Float.valueOf(((app.label.ImageLabel)o2).confidence).compareTo(Float.valueOf(((app.label.ImageLabel)o1).confidence)));
	}

}
