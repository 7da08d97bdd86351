package touch;

/**
 * 드래그할 수 있는 행. Rows that do not implement it (headers, footers) cannot be moved.
 */
public interface ItemTouchHolder {
    void onItemSelected();

    void onItemClear();
}
