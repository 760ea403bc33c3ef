package com.prinerio.yjoa.adapter;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class OAArrayWheelAdapter<T> implements OAWheelAdapter {

    /**
     * -1 marks that no maximum length was given.
     */
    public static final int DEFAULT_LENGTH = -1;
    
	// items
    private T items[];
    // length
    private int length;
    
    /**
     * Contructor
     * @param items the items
     * @param length the max items length
     */
    public OAArrayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    /**
     * Contructor
     * @param items the items
     */
    public OAArrayWheelAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    public String getItem(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    public int getItemsCount() {
        return items.length;
    }
    
    public int getMaximumLength() {
        return length;
    }
}
