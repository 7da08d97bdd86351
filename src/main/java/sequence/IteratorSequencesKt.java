/*
 * Wraps an iterator as a Kotlin Sequence. A fresh IteratorSequence never passes the instanceof
 * check, so the result is always a ConstrainedOnceSequence, which rejects a second iteration.
 */
package sequence;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public class IteratorSequencesKt {
    public static final Sequence asSequence(Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        Sequence sequence = new IteratorSequence(iterator);
        if (!(sequence instanceof ConstrainedOnceSequence)) {
            sequence = new ConstrainedOnceSequence(sequence);
        }
        return sequence;
    }
}
