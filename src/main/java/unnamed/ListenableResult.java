package unnamed;

import java.util.concurrent.CompletableFuture;

/** A result that callbacks can be added to (FutureUtils.addCallback). */
public class ListenableResult extends CompletableFuture<Object> {
}
