// Stand-in for cn.bingoogolapple.qrcode.zbar.ZBarView (BGA QRCode scanner, ZBar decoder), written from the app's
// calls. It decodes nothing: see QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
