package sequence;

import base.SequencesBase;
import checks.NullChecks;

import java.util.Iterator;

public class IteratorSequencesKt extends SequencesBase {
    /**
     * A null iterator is rejected. The result shares the iterator's one-pass state.
     */
    public static final Sequence asSequence(Iterator iterator) {
        NullChecks.checkNotNullParameter(iterator, "<this>");
        Sequence sequence = new IteratorSequence(iterator);
        if (!(sequence instanceof WrappedSequence)) {
            sequence = new WrappedSequence(sequence);
        }
        return sequence;
    }
}
