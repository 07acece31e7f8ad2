package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.DataServer;

/**
 * The start command (README): the stub server on stubs/data, the app launched as Android launches it,
 * then the screen: the header title, the texts that the screen shows, and target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		new DataServer(new File("stubs/data")).gvStart(80);
		MainTabActivity oMain = AppHost.goStartApp();
		View oWindow = oMain.getWindow().getDecorView();
		int iWidth = oWindow.getWidth(), iHeight = oWindow.getHeight();
		// the texts of the whole screen, as if it were tall enough to show every row
		AppHost.gvLayout(oMain, 0, 3000);
		System.out.println("== " + ((TextView) oMain.findViewById(R.id.header_title)).getText() + " ==");
		mvPrintTexts(oMain.findViewById(android.R.id.tabcontent));
		AppHost.gvLayout(oMain, iWidth, iHeight);
		Bitmap oScreen = Bitmap.createBitmap(oWindow.getWidth(), oWindow.getHeight(), Bitmap.Config.ARGB_8888);
		oWindow.draw(new Canvas(oScreen));
		FileOutputStream oOut = new FileOutputStream("target/screen.png");
		oScreen.compress(Bitmap.CompressFormat.PNG, 100, oOut);
		oOut.close();
		System.out.println("(window saved as target/screen.png)");
	}

	private static void mvPrintTexts(View oView) {
		if(!oView.isShown()) return;
		if(oView instanceof TextView && ((TextView) oView).getText().length() > 0) {
			System.out.println(((TextView) oView).getText());
		}
		if(oView instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) oView).getChildCount(); i++) mvPrintTexts(((ViewGroup) oView).getChildAt(i));
		}
	}
}
