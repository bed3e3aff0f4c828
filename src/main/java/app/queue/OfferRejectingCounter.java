/*
 * Abstract base built on AtomicInteger whose offer always throws UnsupportedOperationException,
 * leaving the other y4.a_2 members to subclasses.
 */
package app.queue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class OfferRejectingCounter<T> extends AtomicInteger implements y4.a_2<T> {
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
