// Stand-in for Play services Tasks' Task, which is not served here: a task that is already
// finished, with a result or a failure.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    public TResult getResult() {
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }

    public Exception getException() {
        return failure;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    @Override
    public String toString() {
        return isSuccessful() ? "Task{result=" + result + "}" : "Task{failure=" + failure + "}";
    }
}
