/*
 * Builds a dialog that shows the number-editing layout, centered at a fixed size, and holds an id
 * string and a row position that the caller sets and later reads back.
 */
package pts.LianShang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import pts.LianShang.pts346.R;

public class NumberAlterWindow extends Dialog {
	// 弹出窗口默认的长款全局变量
	private static final int default_width = 300;
	private static final int default_height = 240;

	/**
	 * Stays empty until setId_alter is called.
	 */
	private String id_alter = "";// 用来进行读写配置表时保存的修改窗口对应行的id号
	private int pos = 0; // 文字显示区中 修改号码的行数对应的position值

	// 构造函数
	/* context: 上下文； width,height:宽度，高度； style:自定义的弹出窗口样式所对于的资源标识字 */
	public NumberAlterWindow(Context context, int width, int height, int style) {
		super(context, style);
		setContentView(R.layout.window_modify_number);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// LayoutParams sizes are raw pixels, so the defaults give a 300 by 240 pixel window on
		// every screen density.
		lp.width = width;
		lp.height = height;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	public NumberAlterWindow(Context context, int style) {
		// Uses the 300 by 240 defaults.
		this(context, default_width, default_height, style);
	}

	public String getId_alter() {
		return id_alter;
	}

	public void setId_alter(String id_alter) {
		this.id_alter = id_alter;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
