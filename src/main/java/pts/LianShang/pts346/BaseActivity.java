package pts.LianShang.pts346;

/**
 * Base of the screens that hold no fragments; they share the theme colour and progress dialog of
 * BaseFragmentActivity.
 */
public class BaseActivity extends BaseFragmentActivity
{
}
