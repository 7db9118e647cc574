/*
 * Holds an immutable label and integer code as a Rule, reporting no fallback and leaving the
 * active check to Rule's default.
 */
package app.data;

public final class LabeledCode implements Rule {
    private final String label;
    private final int code;

    public LabeledCode(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public Integer getFallback() {
        // The fallback is always null here, so callers must handle a missing value before
        // unboxing.
        return null;
    }

    public final boolean isEllipsis() {
        return this.code == 3;
    }

    // Keeps the interface's default behaviour.
    @Override
    public boolean isActive() {
        return Rule.super.isActive();
    }
}
