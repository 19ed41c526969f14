// Plain stand-in for the host framework's Array: a growable list of elements of one class.
package javax.baja.util;

import java.util.ArrayList;
import java.util.Collections;

public class Array
{
    public Array(Class elementClass)
    {
        this.elementClass = elementClass;
    }

    public void add(Object element)
    {
        elements.add(element);
    }

    public Object get(int index)
    {
        return elements.get(index);
    }

    public int size()
    {
        return elements.size();
    }

    public Array copy()
    {
        Array copy = new Array(elementClass);
        copy.elements.addAll(elements);
        return copy;
    }

    /**
     * Sorts into the natural order of the Comparable elements; equal elements keep their order.
     */
    public void sort()
    {
        Collections.sort((ArrayList)elements);
    }

    private final Class elementClass;
    private final ArrayList<Object> elements = new ArrayList<>();
}
