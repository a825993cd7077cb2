package widgets;

/**
 * Listener of a {@link com.telsara.daltano.utils.RelativeRadioGroup}: told, by the group itself,
 * when another of its buttons is checked. It declares no method; the group works on the
 * listener's screen directly.
 */
public interface CheckedChangeListener {
}
