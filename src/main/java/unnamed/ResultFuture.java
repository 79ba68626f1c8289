/*
 * A CompletableFuture of Completion that adds no members, only a named type.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public final class ResultFuture extends CompletableFuture<Completion> {
}
