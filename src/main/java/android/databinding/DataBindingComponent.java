package android.databinding;

/**
 * The data-binding compiler generates this interface per app, with a getter for each binding
 * adapter that needs an instance. This app's layouts use no such adapter, so it is empty.
 */
public interface DataBindingComponent {
}
