package touch;

/**
 * 드래그로 순서를 바꾸는 어댑터.
 */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
