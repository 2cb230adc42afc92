/*
 * Checks the catalogue's path from JSON to stored rows. DataParser.parseTemplates reads a payload,
 * repository.insertRemoteData stores it, and the load methods read it back by model, type or id.
 * Each test starts and ends with Db.reset, so no rows carry over between tests. The repository
 * comes from the Robolectric application.
 */
package com.galromex.designer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galromex.designer.app.App;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.api.DataParser;
import com.galromex.designer.livedata.Resource;
import com.galromex.designer.model.remote.TemplateDesign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The catalogue parsed by DataParser, stored by RemoteInsertTask and read per model. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueStoreTest {

    /**
     * Four templates in models 10 and 20, and three resources. The three model-10 templates have
     * priorities 1, 3 and 2, so a limited read shows the order.
     */
    static final String CATALOGUE = "{\"error\": false, \"data\": {\"templates\": ["
            + "{\"id\": 101, \"ident\": 501, \"name\": \"Logo 1\", \"category\": \"Classic\", \"priority\": 1, \"model\": 10, \"coins\": 0, \"recent\": 0},"
            + "{\"id\": 102, \"ident\": 502, \"name\": \"Logo 2\", \"category\": \"Modern\", \"priority\": 3, \"model\": 10, \"coins\": 2, \"recent\": 1},"
            + "{\"id\": 103, \"ident\": 503, \"name\": \"Logo 3\", \"category\": \"Classic\", \"priority\": 2, \"model\": 10, \"coins\": 0, \"recent\": 0},"
            + "{\"id\": 201, \"ident\": 601, \"name\": \"Shirt 1\", \"category\": \"Classic\", \"priority\": 1, \"model\": 20, \"coins\": 5, \"recent\": 0}],"
            + " \"resources\": ["
            + "{\"id\": 11, \"model\": 10, \"type\": 1, \"category\": \"Basic\", \"path\": \"shape/star\", \"coins\": 2, \"recent\": 1},"
            + "{\"id\": 12, \"model\": 10, \"type\": 2, \"category\": \"Sport\", \"path\": \"image/ball\", \"coins\": 5, \"recent\": 0},"
            + "{\"id\": 13, \"model\": 20, \"type\": 1, \"category\": \"Basic\", \"path\": \"shape/dot\", \"coins\": 0, \"recent\": 0}]}}";

    private DataRepository repository;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        repository = ((App) RuntimeEnvironment.getApplication()).getRepository();
    }

    @After
    public void tearDown() throws Exception {
        Db.reset();
    }

    /**
     * Both helpers pass Db.first a predicate that holds only for a non-empty list.
     */
    static List<TemplateDesign> templates(DataRepository repository, int model, int count) {
        return Db.first(repository.loadTemplateDesigns(model, count), r -> r.getData().size() > 0).getData();
    }

    static List<com.galromex.designer.model.remote.Resource> resources(DataRepository repository, int model, int type) {
        return Db.first(repository.loadResourcesByType(model, type), r -> r.getData().size() > 0).getData();
    }

    @Test
    public void catalogueIsStoredAndReadPerModelWithItsLimit() {
        repository.insertRemoteData(DataParser.parseTemplates(CATALOGUE));

        // With a limit of 2 the highest priorities come first: 102 at priority 3, then 103 at 2,
        // and 101 at 1 is left out. A limit of 20 returns all three.
        List<TemplateDesign> logos = templates(repository, 10, 2);
        assertEquals(2, logos.size());
        assertEquals(102, logos.get(0).getId());
        assertEquals(502, logos.get(0).getIdent());
        assertEquals("Modern", logos.get(0).getCategory());
        // Template 102 has recent set to 1 and costs 2 coins with none paid, so it counts as
        // recent and not active.
        assertTrue(logos.get(0).isRecent());
        assertFalse(logos.get(0).isActive());
        assertEquals(103, logos.get(1).getId());
        assertEquals(3, templates(repository, 10, 20).size());

        List<TemplateDesign> shirts = Db.first(repository.loadActiveTemplateDesigns(20), r -> r.getData().size() > 0).getData();
        assertEquals(1, shirts.size());
        // The shirt template costs 5 and nothing is paid, so all 5 coins remain.
        assertEquals(5f, shirts.get(0).getInactiveCoins(), 0f);
        assertEquals("Logo 1", Db.first(repository.loadTemplateDesign(101), r -> true).getData().getName());
        Resource<TemplateDesign> missing = Db.first(repository.loadTemplateDesign(999), r -> true);
        // An unknown id gives an ERROR status rather than empty data.
        assertEquals(Resource.DataStatus.ERROR, missing.getStatus());

        List<com.galromex.designer.model.remote.Resource> shapes = resources(repository, 10, 1);
        assertEquals(1, shapes.size());
        // Resource 11 is the only model-10 shape, and its path shape/star gets .png added.
        assertEquals("shape/star.png", shapes.get(0).getExtensionPath());
        assertEquals(12, resources(repository, 10, 2).get(0).getId());
        assertEquals(13, resources(repository, 20, 1).get(0).getId());
    }

    @Test
    public void aPayloadReplacesOnlyTheGroupsItHolds() {
        repository.insertRemoteData(DataParser.parseTemplates(CATALOGUE));
        assertEquals(3, templates(repository, 10, 20).size());

        // The second payload has no error field, an empty template list and one resource with no
        // category or coins. Its resources replace every stored resource, even model 10's type 2,
        // while the empty template list leaves the three templates as they were.
        repository.insertRemoteData(DataParser.parseTemplates("{\"data\": {\"templates\": [], \"resources\": ["
                + "{\"id\": 14, \"model\": 10, \"type\": 1, \"path\": \"shape/new\"}]}}"));
        // The result is not kept; the predicate holds only once the model-10 shapes are exactly
        // resource 14.
        Db.first(repository.loadResourcesByType(10, 1), r -> r.getData().size() == 1 && r.getData().get(0).getId() == 14);
        assertTrue(Db.first(repository.loadResourcesByType(10, 2), r -> true).getData().isEmpty());
        assertEquals(3, templates(repository, 10, 20).size());
    }
}
