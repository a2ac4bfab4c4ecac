/*
 * Callback that receives the chosen item object and its position in a list.
 */
package com.ixsario.xwfw.weight;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
