/*
 * Runs the app's network jobs against the local template server from ServerRule: the catalogue
 * load through ApiRepository and the view models, the resource-pack ZipTask and the per-template
 * DesignItemTask, along with their failure paths after server.stop(). LiveData results are read
 * through withStatus, which takes the first resource with the wanted status. Tasks go through run,
 * which hands an Outcome callback to the task and returns once onSuccess or onError has marked it
 * done. Files land under AppFile paths of a plain Robolectric activity, and the helper classes
 * then read them back from there.
 */
package com.galromex.designer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galromex.designer.app.App;
import com.galromex.designer.board.creative.helper.DesignHelper;
import com.galromex.designer.board.creative.helper.ResourceHelper;
import com.galromex.designer.db.Db;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.api.ApiRepository;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.livedata.Resource;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.image.ImageItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.model.creative.text.TextItem;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.task.DesignItemTask;
import com.galromex.designer.task.ZipTask;
import com.galromex.designer.task.base.TaskCallback;
import com.galromex.designer.viewmodel.DesignListViewModel;
import com.galromex.designer.viewmodel.MainViewModel;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The jobs that run through the stand-in template server: the catalogue, the resource pack, one
 * template's design, and a load with the server stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateServerJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private Activity activity;

    @Before
    public void setUp() {
        // A plain, set-up Activity is enough as the Context that AppFile and the helpers take.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void catalogueLoadsAndTheViewModelStoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The catalogue comes back whole: 18 templates and 30 resources.
        Resource<RemoteData> loaded = withStatus(ApiRepository.getInstance(app).loadRemoteData(1), Resource.DataStatus.SUCCESS);
        assertEquals(18, loaded.getData().getTemplates().size());
        assertEquals(30, loaded.getData().getResources().size());

        MainViewModel viewModel = new MainViewModel(app);
        // An observer is attached so the view model's LiveData is active while loadRemoteData(1)
        // fetches; the repository is read afterwards.
        viewModel.getShirtDesigns().observeForever(resource -> { });
        viewModel.loadRemoteData(1);
        DataRepository repository = ((App) app).getRepository();
        LiveData<Resource<List<TemplateDesign>>> logos = repository.loadTemplateDesigns(10, 2);
        // Only a successful, non-empty list is accepted; earlier empty or unsuccessful emissions
        // are passed over.
        Resource<List<TemplateDesign>> read = Db.first(logos, resource -> resource.getStatus() == Resource.DataStatus.SUCCESS
                && resource.getData() != null && !resource.getData().isEmpty());

        // Highest priority first, and no more than the count.
        assertEquals(2, read.getData().size());
        // Of the two, the first is Logo 3, priced at 20 and not active; the second is active.
        TemplateDesign priced = read.getData().get(0);
        assertEquals("Logo 3", priced.getName());
        assertEquals(20, priced.getCoins(), 0);
        assertFalse(priced.isActive());
        assertTrue(read.getData().get(1).isActive());
        // The same repository also yields 3 resources for these model and type arguments.
        List<com.galromex.designer.model.remote.Resource> shapes = withStatus(repository.loadResourcesByType(10, 1), Resource.DataStatus.SUCCESS).getData();
        assertEquals(3, shapes.size());
    }

    @Test
    public void catalogueLoadWithTheServerStoppedPostsItsError() {
        server.stop();

        // With nothing listening at the address, the load ends in ERROR carrying this message.
        Resource<RemoteData> failed = withStatus(ApiRepository.getInstance(RuntimeEnvironment.getApplication()).loadRemoteData(1), Resource.DataStatus.ERROR);

        assertEquals("Error loading data", failed.getMessage());
    }

    @Test
    public void zipTaskUnpacksTheResourcePackAndPalettesReadFromIt() {
        String folder = AppFile.getAppDataPath(activity);
        // run passes the Outcome to ZipTask as its callback and returns once either callback has
        // fired.
        Outcome<Boolean> outcome = run(new Outcome<>(), callback -> new ZipTask(1, callback).execute(folder));

        assertEquals(Boolean.TRUE, outcome.result);
        for (String group : new String[]{"shape", "image", "font", "color"}) {
            assertTrue(group, new File(folder, group).isDirectory());
        }
        assertTrue(new File(folder, "shape/shape_badge.png").isFile());
        assertTrue(new File(folder, "image/icon_ball.png").isFile());
        assertTrue(new File(folder, "font/DejaVuSansMono.ttf").length() > 0);
        // ResourceHelper reads the palettes back from the unpacked folder: the third color is
        // #E53935, and there are 3 gradients.
        assertEquals("#E53935", ResourceHelper.deserializeColors(activity, true).getItems().get(2));
        assertEquals(3, ResourceHelper.deserializeGradients(activity, true).size());
    }

    @Test
    public void failedPackDownloadKeepsTheResourcesThere() {
        String folder = AppFile.getAppDataPath(activity);
        // A first run fills the folder, so the failed second run has files to keep.
        run(new Outcome<Boolean>(), callback -> new ZipTask(1, callback).execute(folder));
        server.stop();

        Outcome<Boolean> outcome = run(new Outcome<>(), callback -> new ZipTask(7, callback).execute(folder));

        // The failure reaches onError; the folders are deleted only once a stream is open.
        assertNull(outcome.result);
        // The failure arrives through onError with this text, and a file from the first run is
        // still on disk.
        assertEquals("Loading data error, swipe to refresh...", outcome.error);
        assertTrue(new File(folder, "shape/shape_circle.png").isFile());
    }

    @Test
    public void designItemTaskDownloadsATemplateThatDesignHelperReads() {
        Outcome<Boolean> outcome = run(new Outcome<>(),
                callback -> new DesignItemTask(103, callback).execute(AppFile.getAppDataPath(activity, "design")));

        assertEquals(Boolean.TRUE, outcome.result);
        TemplateDesign design = new TemplateDesign();
        // Only the ident is set; getIdentName derives from it the name that
        // DesignHelper.deserialize looks up.
        design.setIdent(103);
        ItemGroup group = DesignHelper.deserialize(activity, design.getIdentName(), true);
        // The group read back has 5 items and width 512. Child 1 is the shape_badge shape, child 3
        // the text Logo 3, and child 4 an image whose png was unpacked under design/image.
        assertEquals(5, group.size());
        assertEquals(512, group.getWidth());
        assertEquals("shape_badge", ((ShapeItem) group.getChilds().get(1)).getSrc());
        assertEquals("Logo 3", ((TextItem) group.getChilds().get(3)).getText());
        ImageItem image = (ImageItem) group.getChilds().get(4);
        assertTrue(new File(AppFile.getAppDataDir(activity, "design", "image"), image.getSrc() + ".png").isFile());
    }

    @Test
    public void unknownTemplateOrStoppedServerReportsTheTaskError() {
        String folder = AppFile.getAppDataPath(activity, "design");
        // Ident 999 is not in the catalogue, so the server answers 404; the second run meets a
        // stopped server.
        Outcome<Boolean> unknown = run(new Outcome<>(), callback -> new DesignItemTask(999, callback).execute(folder));
        server.stop();
        Outcome<Boolean> stopped = run(new Outcome<>(), callback -> new DesignItemTask(103, callback).execute(folder));

        for (Outcome<Boolean> outcome : new Outcome[]{unknown, stopped}) {
            assertNull(outcome.result);
            assertEquals("Loading data error, swipe to refresh...", outcome.error);
        }
        // Both failures report the same error text, and neither leaves a template_103 folder.
        assertFalse(new File(folder, "template_103").exists());
    }

    @Test
    public void aFailedCatalogueLoadLetsTheViewModelsLoadAgain() {
        server.stop();
        Application app = RuntimeEnvironment.getApplication();
        MainViewModel main = new MainViewModel(app);
        DesignListViewModel list = new DesignListViewModel(app);
        // Both view models fail once, because the server is stopped.
        main.loadRemoteData(1);
        list.loadRemoteData(1);
        Resource<?> mainFailed = withStatus(main.getShirtDesigns(), Resource.DataStatus.ERROR);
        Resource<?> listFailed = withStatus(list.getTemplateDesigns(), Resource.DataStatus.ERROR);

        // A second load emits a resource other than the failed one, so an earlier failure does not
        // block reloading.
        main.loadRemoteData(1);
        list.loadRemoteData(1);
        Db.first(main.getShirtDesigns(), resource -> resource != mainFailed);
        Db.first(list.getTemplateDesigns(), resource -> resource != listFailed);
    }

    private static <T> Resource<T> withStatus(LiveData<Resource<T>> live, Resource.DataStatus status) {
        return Db.first(live, resource -> resource.getStatus() == status);
    }

    private interface Start<T> {
        void start(TaskCallback<T> callback);
    }

    private static <T> Outcome<T> run(Outcome<T> outcome, Start<T> start) {
        start.start(outcome);
        Db.waitFor(() -> outcome.done);
        return outcome;
    }

    /**
     * Captures whichever callback fires. On error, result stays null, so a null result together
     * with an error text marks a failure.
     */
    private static class Outcome<T> implements TaskCallback<T> {
        T result;
        String error;
        boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done = true;
        }
    }
}
