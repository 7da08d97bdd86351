package sequence;

import markers.ReadOnlyMarker;

import java.util.Iterator;

/**
 * Lets a Sequence be used in for-each. Whether it can be walked twice depends on the sequence.
 */
public final class SequenceIterable implements Iterable<Object>, ReadOnlyMarker {
    public final Sequence sequence;

    public SequenceIterable(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Object> iterator() {
        return this.sequence.iterator();
    }
}
