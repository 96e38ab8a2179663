/*
 * Takes a member from the search screen to the new-game request screen, fills in name, synopsis
 * and remarks, picks two gallery pictures, deletes the first one from its preview, submits, and
 * checks the last line the backend stored. Native graphics mode is needed because the picked PNG
 * files are really decoded and compressed.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: a member requests a new game with pictures picked from the gallery, one of them deleted after the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery pictures are decoded and compressed for real
public class GetNewGameActivityTest {

    /** The user picks a picture in the gallery that the screen opened. */
    private static void pick(GetNewGameActivity screen, String name) throws Exception {
        // The click must start the gallery for a result with ACTION_PICK; a real 400 by 300 PNG is
        // then written to the cache directory and returned as RESULT_OK with its file Uri, so the
        // screen has an actual image to decode.
        screen.findViewById(R.id.get_game_image).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File png = new File(screen.getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void requestWithPicturesPickedPreviewedAndOneDeletedIsStored() throws Exception {
        HomeSteps.member();
        SearchGameActivity search = Robolectric.buildActivity(SearchGameActivity.class).setup().get();
        search.findViewById(R.id.search_game_title).performClick();
        GetNewGameActivity screen = (GetNewGameActivity) Screens.open(PcSteps.started(GetNewGameActivity.class));
        ((EditText) screen.findViewById(R.id.game_name)).setText("星际远航");
        ((EditText) screen.findViewById(R.id.game_synopsis)).setText("太空策略游戏");
        ((EditText) screen.findViewById(R.id.game_remarks)).setText("希望尽快上线");
        RecyclerView thumbs = screen.findViewById(R.id.thumbnail);
        pick(screen, "first");
        // Thumbnails are added asynchronously, so the count is polled before the next pick.
        assertTrue(PcSteps.waitFor(() -> thumbs.getAdapter().getItemCount() == 1, 10000));
        pick(screen, "second");
        assertTrue(PcSteps.waitFor(() -> thumbs.getAdapter().getItemCount() == 2, 10000));

        // Gives the list time to lay out, so a view holder for position 0 exists to be clicked.
        Screens.runFor(200);
        thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = PcSteps.started(ShowImageViewActivity.class);
        // The preview is told which picture it shows; position 0 is the first pick.
        assertEquals(0, preview.getIntExtra("position", -1));
        Activity shown = Screens.open(preview);
        // Deleting asks for confirmation; the positive button confirms, and after that the preview
        // finishes and one thumbnail remains.
        shown.findViewById(R.id.delete_imagView).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runFor(100);
        assertTrue(shown.isFinishing());
        assertEquals(1, thumbs.getAdapter().getItemCount());

        Screens.runFor(200);
        screen.findViewById(R.id.get_new_game_submit).performClick();
        assertTrue(PcSteps.waitFor(() -> "提交成功，感谢您的推荐".equals(ShadowToast.getTextOfLatestToast()), 15000));
        String stored = new String(Files.readAllBytes(new File(System.getProperty("stub.dir"), "game-requests.jsonl").toPath()), StandardCharsets.UTF_8);
        // Trimming drops the trailing newline, so lastIndexOf finds the break before the newest
        // line; with only one line it yields -1 and the substring starts at 0.
        String last = stored.trim().substring(stored.trim().lastIndexOf('\n') + 1);
        assertTrue(last, last.contains("\"title\":\"星际远航\"") && last.contains("\"introduce\":\"太空策略游戏\"") && last.contains("\"remark\":\"希望尽快上线\""));
        // Splitting on the upload path and subtracting one counts how often it occurs: exactly one
        // stored picture, the one that was not deleted.
        assertEquals(last, 1, last.split("uploads/games/").length - 1);
    }
}
