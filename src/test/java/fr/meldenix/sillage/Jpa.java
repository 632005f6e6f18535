package fr.meldenix.sillage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Donne aux DAO un EntityManager comme le conteneur : chaque appel passé à dans() a sa propre
 * transaction et son propre contexte, les entités rendues sont détachées ensuite.
 */
public final class Jpa {

	private static EntityManagerFactory emf;
	private static final ThreadLocal<EntityManager> courant = new ThreadLocal<>();

	private Jpa() {
	}

	private static synchronized EntityManagerFactory emf() {
		if (emf == null) {
			// SILLAGE_TEST_DB choisit une autre base locale que sillage_test
			String base = System.getenv().getOrDefault("SILLAGE_TEST_DB", "sillage_test");
			emf = Persistence.createEntityManagerFactory("sillage-test", Collections.singletonMap("javax.persistence.jdbc.url",
					"jdbc:mariadb://127.0.0.1:3306/" + base + "?createDatabaseIfNotExist=true"));
		}
		return emf;
	}

	/** Place dans le champ em du DAO un EntityManager qui suit la transaction de dans(). */
	public static <D> D dao(D dao) {
		emf();
		EntityManager proxy = (EntityManager) Proxy.newProxyInstance(Jpa.class.getClassLoader(),
				new Class<?>[] { EntityManager.class }, (p, m, args) -> {
					EntityManager em = courant.get();
					if (em == null) {
						throw new IllegalStateException("Appel d'un DAO hors de Jpa.dans()");
					}
					try {
						return m.invoke(em, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		injecter(dao, "em", proxy);
		return dao;
	}

	/** Exécute le bloc dans une transaction validée à la fin, comme un appel d'EJB. */
	public static <T> T dans(Supplier<T> bloc) {
		if (courant.get() != null) {
			return bloc.get();
		}
		EntityManager em = emf().createEntityManager();
		courant.set(em);
		try {
			em.getTransaction().begin();
			T resultat = bloc.get();
			if (em.getTransaction().getRollbackOnly()) {
				em.getTransaction().rollback();
			} else {
				em.getTransaction().commit();
			}
			return resultat;
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			courant.remove();
			em.close();
		}
	}

	public static void dans(Runnable bloc) {
		dans(() -> {
			bloc.run();
			return null;
		});
	}

	/** Donne à un champ injecté (@Inject ou @PersistenceContext), déclaré dans la classe ou un parent, sa valeur, comme le conteneur. */
	public static void injecter(Object cible, String nom, Object valeur) {
		for (Class<?> c = cible.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(nom);
				field.setAccessible(true);
				field.set(cible, valeur);
				return;
			} catch (NoSuchFieldException e) {
				// champ déclaré plus haut
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("Pas de champ " + nom + " dans " + cible.getClass());
	}

	/** Vide toutes les tables, pour qu'un test parte d'une base vide. */
	public static void vider() {
		dans(() -> {
			EntityManager em = courant.get();
			em.createNativeQuery("SET FOREIGN_KEY_CHECKS = 0").executeUpdate();
			for (Object table : em.createNativeQuery("SHOW TABLES").getResultList()) {
				em.createNativeQuery("TRUNCATE TABLE `" + table + "`").executeUpdate();
			}
			em.createNativeQuery("SET FOREIGN_KEY_CHECKS = 1").executeUpdate();
		});
	}

	/** Enregistre des entités neuves, comme le ferait un import. */
	public static <T> T persister(T entite) {
		return dans(() -> {
			courant.get().persist(entite);
			return entite;
		});
	}
}
