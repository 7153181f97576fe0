/*
 * Callback through which a list row reports the position of the row that was clicked.
 */
package Interface;

public interface OnRecyclerItemClickListener {
    void onClicked(int position);
}
