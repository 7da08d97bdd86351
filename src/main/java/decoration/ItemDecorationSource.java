package decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 고정 헤더를 제공하는 어댑터 (see app.decoration.ScrollHelper). Rows that share a header id sit
 * under one header; RecyclerView.NO_ID (or any negative id) means the row has no header.
 */
public interface ItemDecorationSource<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
