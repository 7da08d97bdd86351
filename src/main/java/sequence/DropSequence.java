/*
 * A lazy sequence that yields another sequence's elements after skipping the first count of them.
 * Nothing is skipped at construction; each iterator walks past the leading elements on its first
 * hasNext or next call. drop folds a further skip into a single wrapper over the same source
 * instead of nesting wrappers.
 */
package sequence;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class DropSequence<T> implements Sequence<T> {
    public final Sequence<T> sequence;
    public final int count;

    public DropSequence(Sequence<? extends T> sequence, int count) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequence = (Sequence<T>)sequence;
        this.count = count;
        boolean b = count >= 0;
        // A negative count is rejected, with the bad value in the message.
        if (!b) {
            final String s = "count must be non-negative, but was ";
            final StringBuilder sb = new StringBuilder();
            sb.append(s);
            sb.append(count);
            sb.append('.');
            throw new IllegalArgumentException(sb.toString());
        }
    }

    public Sequence<T> drop(final int n) {
        final int n2 = this.count + n;
        // The sum is negative when it overflows int, for example 2,000,000,000 plus 500,000,000;
        // the skip is then nested in a second wrapper so each count stays in range.
        if (n2 < 0) {
            return new DropSequence<T>(this, n);
        }
        return new DropSequence<T>(this.sequence, n2);
    }

    @Override
    public Iterator<T> iterator() {
        final class DropIterator implements Iterator<T>, KMappedMarker {
            public final Iterator<T> source;
            public int remaining;

            public DropIterator(DropSequence<T> dropSequence) {
                this.source = dropSequence.sequence.iterator();
                this.remaining = dropSequence.count;
            }

            // Skips the leading elements lazily, on first access
            public final void skipItems() {
                // Stops early when the source is shorter than count; remaining stays positive and
                // hasNext returns false.
                while (this.remaining > 0 && this.source.hasNext()) {
                    this.source.next();
                    --this.remaining;
                }
            }

            @Override
            public boolean hasNext() {
                this.skipItems();
                return this.source.hasNext();
            }

            @Override
            public T next() {
                this.skipItems();
                return this.source.next();
            }

            @Override
            public void remove() {
                // Iterators are read-only.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new DropIterator(this);
    }
}
