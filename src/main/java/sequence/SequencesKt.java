/*
 * Drains a sequence into a list: every element is copied into an ArrayList, then
 * optimizeReadOnlyList turns 0 or 1 elements into an empty or single-element list. It extends
 * IteratorSequencesKt, so asSequence can also be reached through this class.
 */
package sequence;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends IteratorSequencesKt {

    public static final List toList(Sequence sequence) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return CollectionsKt.optimizeReadOnlyList(arrayList);
    }
}
