/*
 * Gives callers a static entry point that takes a FragmentManager. The method body is empty, so a
 * call has no effect on the manager or on the order of its fragments.
 */
package android.support.v4.app;

/**
 * Kept in the support package so that it could reach FragmentManager internals. Older support
 * libraries listed fragments in their reused slot order, so a fragment added after a removal
 * could come before older ones and FragmentController's top-fragment search went wrong. Support
 * 28's FragmentManager.getFragments() lists fragments in the order they were added, so there is
 * nothing left to reorder.
 */
public class FragmentTransactionBugFixHack {

    public static void reorderIndices(FragmentManager fragmentManager) {
        // Support 28 keeps the added fragments in add order (see the class comment).
    }
}
