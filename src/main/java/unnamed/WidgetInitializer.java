package unnamed;

/**
 * Built by every ImageWidget; it holds nothing.
 */
final class WidgetInitializer
{
}
