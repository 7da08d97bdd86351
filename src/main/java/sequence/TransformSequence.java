/*
 * A lazy mapping sequence: each source element goes through transformer only when next() asks for
 * it, so nothing runs before iteration. Each new iterator calls the function again for every
 * element it yields. hasNext only asks the source and never calls the transformer, so checking
 * ahead costs nothing.
 */
package sequence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public final class TransformSequence<T, R> implements Sequence<R> {

    public final Sequence<T> source;
    public final Function1<T, R> transformer;

    public TransformSequence(Sequence<? extends T> sequence, Function1<? super T,? extends R> transformer) {
        this.source = (Sequence<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }

    @Override
    public Iterator<R> iterator() {
        final class TransformIterator implements Iterator<R>, KMappedMarker {
            /**
             * Each TransformIterator takes its own source iterator when it is created.
             */
            public final Iterator<T> sourceIterator = TransformSequence.this.source.iterator();

            @Override
            public R next() {
                return TransformSequence.this.transformer.invoke(this.sourceIterator.next());
            }

            @Override
            public boolean hasNext() {
                return this.sourceIterator.hasNext();
            }

            @Override
            public void remove() {
                // Mapped iterators are read-only.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TransformIterator();
    }
}
