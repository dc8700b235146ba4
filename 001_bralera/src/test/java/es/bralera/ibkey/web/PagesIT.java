package es.bralera.ibkey.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The pages as a user drives them in the browser: the shell and its menu, "Els meus revisors",
 * "Administra revisors" and the user selection dialog.
 */
public class PagesIT {

	private static final String PORT = System.getProperty("jetty.port", "8080");
	private static WebDriver driver;
	private static WebDriverWait wait;

	@BeforeClass
	public static void startBrowser() throws Exception {
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions().setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--user-data-dir=" + Files.createTempDirectory("chromium"));
		driver = new ChromeDriver(options);
		wait = new WebDriverWait(driver, Duration.ofSeconds(20));
		wait.ignoring(StaleElementReferenceException.class);
	}

	@AfterClass
	public static void stopBrowser() {
		driver.quit();
	}

	/** A new session of the user "user" at the start address. */
	private static void logIn() {
		driver.manage().deleteAllCookies();
		driver.get("http://user:password@localhost:" + PORT + "/");
	}

	private static By text(String text) {
		return By.xpath(".//*[text()[normalize-space(translate(., '\u00a0', ' '))=\"" + text + "\"]]");
	}

	private static WebElement shown(SearchContext within, String text) {
		return wait.until(d -> within.findElements(text(text)).stream().filter(WebElement::isDisplayed)
				.findFirst().orElse(null));
	}

	private static WebElement shown(String text) {
		return shown(driver, text);
	}

	private static void gone(String text) {
		wait.until(d -> d.findElements(text(text)).stream().noneMatch(WebElement::isDisplayed));
	}

	/** The button in the row that shows the user code. */
	private static void clickInRow(String codi, String button) {
		shown(shown(codi).findElement(By.xpath("./ancestor::tr[1]")), button).click();
	}

	/** Sorts the last list shown by its code, and waits until the page shows the new order. */
	private static void sortLastListByCodi() {
		List<WebElement> headers = driver.findElements(By.xpath("//th[normalize-space()='Codi']"));
		headers.removeIf(h -> !h.isDisplayed());
		headers.get(headers.size() - 1).click();
		wait.until(d -> !d.findElements(By.cssSelector("th.z-listheader-sort-asc")).isEmpty());
	}

	private static List<WebElement> textboxes(SearchContext within) {
		return within.findElements(By.cssSelector("input.z-textbox"));
	}

	/** Searches by name in the user selection dialog and chooses the user. */
	private static void chooseInDialog(String nom, String codi) {
		WebElement dialog = wait.until(ExpectedConditions.visibilityOfElementLocated(By.cssSelector(".z-window-modal")));
		textboxes(dialog).get(0).sendKeys(nom);
		shown(dialog, "Cerca").click();
		clickInRow(codi, "Afegeix");
		gone("Selecció d'usuari");
	}

	@Test
	public void menuShowsThePageInTheContentArea() {
		logIn();
		shown("Els meus revisors").click();
		shown("Afegeix revisor");
		assertFalse(driver.findElement(text("Administra revisors")).isDisplayed());
		shown("Menú").click();
		shown("Administra revisors");
	}

	@Test
	public void ctrlClickOpensThePageInANewTab() {
		logIn();
		String menuTab = driver.getWindowHandle();
		new Actions(driver).keyDown(Keys.CONTROL).click(shown("Administra revisors")).keyUp(Keys.CONTROL).perform();
		wait.until(ExpectedConditions.numberOfWindowsToBe(2));
		driver.getWindowHandles().stream().filter(h -> !h.equals(menuTab)).forEach(h -> driver.switchTo().window(h));
		shown("Cerca");
		assertEquals(2, textboxes(driver).size());
		driver.close();
		driver.switchTo().window(menuTab);
	}

	@Test
	public void elsMeusRevisorsAddsAndRemovesARevisor() {
		logIn();
		shown("Els meus revisors").click();
		shown("Afegeix revisor").click();
		shown("Cancel·la").click();
		gone("Selecció d'usuari");
		assertTrue(driver.findElements(text("jgarcia")).isEmpty());

		shown("Afegeix revisor").click();
		chooseInDialog("joan", "jgarcia");
		clickInRow("jgarcia", "Eliminar");
		gone("jgarcia");
		sortLastListByCodi();
		assertTrue(driver.findElements(text("jgarcia")).isEmpty());

		driver.navigate().refresh();
		shown("Els meus revisors").click();
		shown("Afegeix revisor");
		assertTrue(driver.findElements(text("jgarcia")).isEmpty());
	}

	private static void search(String nom, String llinatges) {
		WebElement cerca = shown("Cerca");
		List<WebElement> fields = textboxes(driver);
		fields.get(0).clear();
		fields.get(0).sendKeys(nom);
		fields.get(1).clear();
		fields.get(1).sendKeys(llinatges);
		cerca.click();
	}

	@Test
	public void administraRevisorsSearchesChoosesAddsAndRemoves() {
		logIn();
		shown("Administra revisors").click();
		search("", "");
		shown("Ha d'introduir almenys un camp de cerca");
		shown("OK").click();

		search("maria", "");
		shown("mpons");
		assertTrue(driver.findElements(text("jgarcia")).isEmpty());
		search("", "garcia");
		shown("arossello");
		gone("mpons");

		clickInRow("jgarcia", "Selecciona");
		shown("Usuaris que revisa");
		shown("Afegeix revisor").click();
		chooseInDialog("maria", "mpons");

		search("maria", "");
		gone("Usuaris que revisa");
		clickInRow("mpons", "Selecciona");
		clickInRow("jgarcia", "Elimina");
		gone("jgarcia");
		sortLastListByCodi();
		assertTrue(driver.findElements(text("jgarcia")).isEmpty());

		search("", "garcia");
		clickInRow("jgarcia", "Selecciona");
		shown("Usuaris que revisa");
		assertTrue(driver.findElements(text("mpons")).isEmpty());
	}
}
